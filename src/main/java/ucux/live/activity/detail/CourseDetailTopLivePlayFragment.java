/*
 * Shows either the course cover or an inline live player, chosen when the views are built by
 * whether CourseBiz reports the live as started. In the live case it configures the
 * PLVideoTextureView and at once runs the same network check as the retry view, which asks the
 * host listener (mListener, inherited from BaseCourseDetailFragment) for the play URL and starts
 * the stream. Fragment pause, resume and view destruction pause, restart and stop the player.
 * Completion returns to the cover, errors are mapped to messages on the retry view, and the
 * full-screen button turns the current section and play info into a publish object for the live
 * push-play activity.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ms.tool.DeviceUtil;

import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.LiveStateView;
import ucux.live.activity.livepush.view.MediaController;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.CourseBiz;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.live.util.IntentUtl;

public class CourseDetailTopLivePlayFragment extends BaseCourseDetailFragment implements ICourseSectionSwitchListener
{


    @BindView(R.id.grp_cover_root)
    FrameLayout grpCover;
    @BindView(R.id.iv_course_cover)
    ImageView ivCover;

    @BindView(R.id.mc_play_fragment)
    FrameLayout grpPlay;
    @BindView(R.id.mc_main_fl_loading)
    LinearLayout grpLoading;
    @BindView(R.id.mc_surface)
    PLVideoTextureView mPlayView;
    @BindView(R.id.v_state)
    LiveStateView retryView;

    MediaController mMediaController;
    Toast mToast;
    /**
     * Path of the stream handed to the player by startPlay.
     */
    String playPath;

    public CourseDetailTopLivePlayFragment()
    {
    }

    public static CourseDetailTopLivePlayFragment newInstance()
    {
        CourseDetailTopLivePlayFragment fragment = new CourseDetailTopLivePlayFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_course_detail_top_live_play, container, false);
    }

    @Override
    protected void initViews(View view)
    {
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            super.onDestroyView();
            mPlayView.stopPlayback();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        try
        {
            super.onPause();
            mToast = null;
            mPlayView.pause();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        // Restarts the player on every resume; any exception, for example with no path set yet, is
        // logged and ignored.
        try
        {
            super.onResume();
            mPlayView.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {

        int sWith = getResources().getDisplayMetrics().heightPixels;
        int sHeight = getResources().getDisplayMetrics().widthPixels;

        int width = sHeight;
        int height = 0;

        if (sWith * 3 == sHeight * 4)
        {
            height = (int) (width / 4.0f * 3);
        } else if (sWith * 9 == sHeight * 16)
        {
            height = (int) (width / 16.0f * 9);
        } else
        {
            height = (int) (width / 4.0f * 3);
        }

        mPlayView.setDisplayAspectRatio(1);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) grpCover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        grpCover.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) grpPlay.getLayoutParams();
        lp.width = width;
        lp.height = height;
        grpPlay.setLayoutParams(lp);

        FrameLayout.LayoutParams ivLp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
        ivLp.width = width;
        ivLp.height = height;
        ivCover.setLayoutParams(ivLp);

        initTopViews(CourseBiz.isLiveStarting(mListener.getCourse()));
        retryView.hide();
    }

    private void initTopViews(boolean showPlayView)
    {
        if (showPlayView)
        {
            grpCover.setVisibility(View.GONE);
            grpPlay.setVisibility(View.VISIBLE);

            initPlayView();

            onRetryClick(retryView);

        } else
        {
            grpCover.setVisibility(View.VISIBLE);
            grpPlay.setVisibility(View.GONE);

            ImageLoader.load(mListener.getCourse().getCoverUrl(), ivCover, R.drawable.ph_img_loading);
        }
    }

    private void initPlayView()
    {
        mPlayView.setBufferingIndicator(grpLoading);
        int codec = LiveManager.getDefaultCodeEc();
        AVOptions options = LiveManager.createAVOptions(1, codec, true);
        mPlayView.setAVOptions(options);
        mPlayView.setOnCompletionListener(mOnCompletionListener);
        mPlayView.setOnErrorListener(mOnErrorListener);
    }


    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId)
    {
        return false;
    }


    public void startPlayRequest()
    {
        retryView.hide();
        mListener.onPlayCourseCheck(new Action1<CourseSectionPlay>()
        {
            @Override
            public void call(CourseSectionPlay courseSectionPlay)
            {
                startPlay(courseSectionPlay.Url);
            }
        }, new Action1<String>()
        {
            @Override
            public void call(String s)
            {
                retryView.showContentWithRetry(s);
            }
        });
    }


    public void startPlay(String path)
    {
        playPath = path;
        mPlayView.setVideoPath(path);
        mPlayView.start();
    }


    @OnClick(R.id.v_state)
    void onRetryClick(View v)
    {
        try
        {
            Context context = getActivity();
            int netType = DeviceUtil.getNetWorkType(context);
            if (netType == 0)
            {
                //显示网络状态对话框
                AppUtil.showWifiAlert(context);
            } else if (netType == 2)
            {
                SweetAlertDialog dialog = new SweetAlertDialog(context, 3)
                        .setContentText("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.dismiss();
                                startPlayRequest();
                            }
                        }).setConfirmText("继续").setCancelText("取消");
                dialog.show();

            } else if (netType == 3)
            {
                startPlayRequest();
            } else
            {
                AppUtil.showToast(context, "未能识别的网络.");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private void showToastTips(final String tips)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mToast != null)
                {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer)
        {
            // Shows a content-only message with no retry, then switches back to the cover.
            try
            {
                retryView.showOnlyContent("播放结束.");
                initTopViews(false);
            } catch (Exception e)
            {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode)
        {
            // Error code is turned into a message by LiveBiz and shown with retry; returning true
            // reports the error as handled.
            String msg = LiveBiz.getLivePlayErrorMsg(errorCode);
            retryView.showContentWithRetry(msg);
            return true;
        }
    };


    @OnClick(R.id.btn_full_screen)
    void onFullScreenClick(View v)
    {
        try
        {
            mListener.onPlayCourseCheck(new Action1<CourseSectionPlay>()
            {
                @Override
                public void call(CourseSectionPlay courseSectionPlay)
                {
                    CourseSectionPublish publish = CourseBiz.sectionToPublish(mListener.getCurrentSection());
                    publish.ChatST = courseSectionPlay.ChatST;
                    publish.PublishUrl = courseSectionPlay.Url;
                    IntentUtl.startLivePushPlayActivity(getActivity(), publish, LiveManager.getDefaultCodeEc());
                }
            }, new Action1<String>()
            {
                @Override
                public void call(String s)
                {
                    retryView.showContentWithRetry(s);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v)
    {
        try
        {
            getActivity().finish();
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }


}
