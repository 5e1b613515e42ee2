/*
 * Shows a course cover with a play button above the course detail and swaps it for a playback
 * player once a play check succeeds. A tap on play (or on the retry view) first branches on the
 * device network type, then asks the host activity's listener for the current section's play info,
 * and on success hides the cover and starts the inherited player at position 0. Switching sections
 * restarts that request, completion swaps the cover back in, and the full-screen button hands the
 * path and position to MediaPlayActivity and seeks to the position it returns. The listener is
 * only set between onAttach and onDetach.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pili.pldroid.player.IMediaController;

import ms.tool.DeviceUtil;

import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.MediaPlayActivity;
import ucux.live.activity.base.BaseMediaPlayerFragment;
import ucux.live.activity.livepush.view.LiveStateView;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.share.mediaplay.PlayViewGroupTouchListener;

public class CourseDetailTopBackPlayFragment extends BaseMediaPlayerFragment implements ICourseSectionSwitchListener
{

    /**
     * Request code matched in onActivityResult so only results from the full-screen player trigger
     * a seek.
     */
    static final int REQUEST_CODE_FULL_SCREEN = 100;

    @BindView(R.id.grp_cover_root)
    FrameLayout grpCover;
    @BindView(R.id.iv_course_cover)
    ImageView ivCover;
    @BindView(R.id.btn_play_now)
    ImageButton btnPlayCover;
    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.mc_play_grp)
    ViewGroup mPlayViewGroup;
    @BindView(R.id.v_state)
    LiveStateView retryView;

    /**
     * Host activity, which supplies the course, the current section and the play check; every
     * handler below reads it.
     */
    protected ICourseDetailActivityListener mListener;
    /**
     * Kept as the concrete PlayBackMediaController so the touch listener and the show/hide
     * callbacks can use it; created by createMediaController.
     */
    PlayBackMediaController mMediaController;

    public CourseDetailTopBackPlayFragment() {
    }

    public static CourseDetailTopBackPlayFragment newInstance()
    {
        CourseDetailTopBackPlayFragment fragment = new CourseDetailTopBackPlayFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (!(activity instanceof ICourseDetailActivityListener))
        {
            throw new RuntimeException("CourseDetailActivity must implement ICourseDetailActivityListener");
        }
        mListener = (ICourseDetailActivityListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_course_detail_play_back, container, false);
    }

    @Override
    protected void initViews()
    {
        grpCover.setVisibility(View.VISIBLE);
        mGrpPlay.setVisibility(View.GONE);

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

        lp = (FrameLayout.LayoutParams) mGrpPlay.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mGrpPlay.setLayoutParams(lp);

        FrameLayout.LayoutParams ivLp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
        ivLp.width = width;
        ivLp.height = height;
        ivCover.setLayoutParams(ivLp);


        ImageLoader.load(mListener.getCourse().Pic, ivCover, R.drawable.ph_img_loading);

        // initPlayView must run first so the touch listener below receives a configured mPlayView
        // and the controller built for it.
        initPlayView();
        mPlayViewGroup.setOnTouchListener(new PlayViewGroupTouchListener(mPlayView, mMediaController));
    }

    @Override
    protected IMediaController createMediaController()
    {
        mMediaController = new PlayBackMediaController(getActivity(), false, false);
        mMediaController.setScreenButtonImageResource(R.drawable.ic_mc_full_screen);
        mMediaController.setOnScreenButtonClickListener(mFullScreenClickListener);
        mMediaController.setOnShownListener(onShownListener);
        mMediaController.setOnHiddenListener(onHiddenListener);

        return mMediaController;
    }

    private PlayBackMediaController.OnShownListener onShownListener = new PlayBackMediaController.OnShownListener()
    {
        @Override
        public void onShown()
        {
            try
            {
                tvTitle.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    private PlayBackMediaController.OnHiddenListener onHiddenListener = new PlayBackMediaController.OnHiddenListener()
    {
        @Override
        public void onHidden()
        {
            try
            {
                tvTitle.setVisibility(View.GONE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens the full-screen player with the current play path, section title and position; any
     * failure, such as no current section, is logged and shown as an exception message instead of
     * crashing.
     */
    private View.OnClickListener mFullScreenClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                CourseSection section = mListener.getCurrentSection();
                Intent it = MediaPlayActivity.newIntent(getActivity(), playPath, section.Title,mPlayView.getCurrentPosition());
                startActivityForResult(it, REQUEST_CODE_FULL_SCREEN);
            } catch (Exception e)
            {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };


    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId)
    {
        startPlayRequest();
        return true;
    }

    void startPlayRequest()
    {
        retryView.setVisibility(View.GONE);
        mListener.onPlayCourseCheck(new Action1<CourseSectionPlay>()
        {
            @Override
            public void call(CourseSectionPlay courseSectionPlay)
            {
                tvTitle.setText(mListener.getCurrentSection().Title);
                beginPlay(courseSectionPlay.Url, 0);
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


    void beginPlay(String url, long seek)
    {
        grpCover.setVisibility(View.GONE);
        mGrpPlay.setVisibility(View.VISIBLE);
        startPlay(url, seek);
    }


    void endPlay()
    {
        grpCover.setVisibility(View.VISIBLE);
        mGrpPlay.setVisibility(View.GONE);
        mPlayView.seekTo(0);
        mPlayView.pause();
    }

    @OnClick(R.id.btn_play_now)
    void onPlayButtonClick(View v)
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

    @Override
    protected void onPLMediaPlayerError(int i, String s)
    {
        retryView.showContentWithRetry(s);
    }

    @OnClick(R.id.v_state)
    void onRetryClick(View v)
    {
        try
        {
            onPlayButtonClick(v);
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    protected void onPlayCompleted()
    {
        try
        {
            endPlay();
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FULL_SCREEN)
        {
            try
            {
                long position = data.getLongExtra("extra_data",mPlayView.getCurrentPosition());
                mPlayView.seekTo(position);
            }catch (Exception e)
            {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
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
