/*
 * Plays a live stream from the publish record passed in the intent, using the Pili texture video
 * view, with a controller overlay for chat messages, a flower button and an orientation toggle.
 * onCreate binds the views, and initViews wires the player listeners and starts playback. onCreate
 * then sets up the chat manager and starts a play-count poll. Player errors go to
 * mOnErrorListener, which schedules up to two automatic retries through mHandler before showing a
 * message in mLiveStateView. The same mHandler drives the repeating play-count request, and
 * mDestroyed stops that poll from being rescheduled once the activity is destroyed.
 */
package ucux.live.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.ILiveController;
import ucux.live.activity.livepush.view.LiveController;
import ucux.live.activity.livepush.view.LiveStateView;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSectionPlayCnt;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;

public class LivePushPlayActivity extends AppCompatActivity implements ILiveController {

    static final String TAG = "LivePushPlayActivity";
    Activity mActivity = this;

    /**
     * Builds the launch intent. onCreate reads the publish record back under "extra_data" and the
     * codec under "mediaCodec", and the codec defaults to 0 when it is absent.
     */
    public static Intent newIntent(Context context, CourseSectionPublish item, int mediaCodec){
        Intent it = new Intent(context, LivePushPlayActivity.class);
        it.putExtra("extra_data", item);
        it.putExtra("mediaCodec", mediaCodec);
        return it;
    }

    @BindView(R.id.grp_content_root)
    RelativeLayout mRootView;

    @BindView(R.id.pl_video_view)
    PLVideoTextureView mPlayView;

    @BindView(R.id.grp_loading)
    LinearLayout grpLoadingView;

    @BindView(R.id.v_state)
    LiveStateView mLiveStateView;

    LiveController mLiveController;
    /**
     * Counts consecutive automatic retries. Only mOnErrorListener resets it to 0, and only when
     * the limit has been reached.
     */
    private int mErrorRetryCnt = 0;
    /**
     * Compared with mErrorRetryCnt, so two delayed retries happen before an error message is
     * shown.
     */
    private int MAX_RETRY_CNT = 2;
    /**
     * Step in milliseconds for the retry delay, multiplied by the current retry count.
     */
    private int mDelayTime = 100;
    /**
     * Created while the activity is being built on the main thread, so the retry and play-count
     * runnables posted to it run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set first in onDestroy so that updatePlayCnt stops rescheduling when a request finishes
     * after destruction.
     */
    private boolean mDestroyed = false;
    private int mRotation = 0;
    private int mDisplayAspectRatio = 1;
    CourseSectionPublish mPublish;
    String mPlayPath;
    int mCodec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including a missing publish record, is passed to
        // AppUtil.onActivityLoadError.
        try {
            super.onCreate(savedInstanceState);
            //获取长亮标志
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_live_push_play);
            // Binding must come before initViews, which uses the bound views.
            ButterKnife.bind(this);
            mPublish = (CourseSectionPublish) getIntent().getSerializableExtra("extra_data");
            mCodec = getIntent().getIntExtra("mediaCodec", 0);
            initViews();

            // mLiveController is created in initMenus during initViews, so this call must follow
            // it.
            mLiveController.initDmManager(mPublish.ChatRoomID, mPublish.ChatST);
            // The first play-count request fires 100 ms after setup, and later requests follow the
            // interval the server returns.
            updatePlayCnt(100);
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * Listeners are attached before start() so that errors and info events from the first
     * connection reach them.
     */
    private void initViews(){
        initMenus();

        //失败，重试
        mLiveStateView.setRetryClickListener(retryClickListener);

        //播放引擎设置
        mPlayView.setBufferingIndicator(grpLoadingView);
        AVOptions options = LiveManager.createAVOptions(1, mCodec, true);
        mPlayView.setAVOptions(options);

        //播放完成、失败，回调
        mPlayView.setOnCompletionListener(mOnCompletionListener);

        mPlayView.setOnErrorListener(mOnErrorListener);
        mPlayView.setOnInfoListener(mInfoListener);

        mPlayPath = mPublish.PublishUrl;
        start();
    }

    /**
     * Hides any error or loading state before reloading the path. Both the first load and the
     * retry button use this.
     */
    private void start(){
        mLiveStateView.hide();
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    /**
     * Used by mRetryRunnable. Unlike start, it keeps the state view showing a connecting message
     * until onInfo hides it.
     */
    private void retry(){
        mLiveStateView.showContentWithLoading("连接中...");
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    //失败重试点击事件
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // A manual retry calls start, so the state view is hidden at once. The automatic
                // retry count is already 0 from the last give-up.
                start();
            } catch (Exception e) {
                AppUtil.showExceptionMsg(mActivity,e);
            }
        }
    };

    private void initMenus(){
        // The activity is passed twice, once as the context and once as the ILiveController it
        // implements.
        mLiveController = new LiveController(this, this);
        mLiveController.btnRightMenu.setImageResource(R.drawable.ic_live_menu_screen);
        mRootView.addView(mLiveController.mRootView);
    }

    @Override
    public void onCloseButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick(View view) {
        //切换屏幕
        if(this.getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The controller sees the touch first. If it reports the touch as handled, the activity
        // consumes the event and skips the default handling.
        boolean handle = mLiveController.onSpaceClick();
        if(!handle)
            return super.onTouchEvent(event);
        else
            return handle;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Both mid menu buttons share this listener, and the view IDs set in
                // getMidControllerMenus tell them apart.
                int id = v.getId();
                if (id == R.id.mc_live_msg) {
                    mLiveController.onMsgButtonClick();
                } else if (id == R.id.mc_live_flower) {
                    // Sends a fixed message text through the chat channel.
                    mLiveController.sendDmMessage("\uD83C\uDF39");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showToast(v.getContext(), e);
            }
        }
    };

    @Override
    public List<ImageButton> getMidControllerMenus() {
        // Returns the message button and then the flower button, and both use menuClickListener.
        List<ImageButton> imageButtons = new ArrayList<>(2);
        //消息
        ImageButton btnMsgMenu = LiveController.createControllerMenu(this, R.id.mc_live_msg, R.drawable.ic_live_menu_msg);
        btnMsgMenu.setOnClickListener(menuClickListener);
        //花
        ImageButton btnFlowerMenu = LiveController.createControllerMenu(this, R.id.mc_live_flower, R.drawable.ic_live_menu_flower);
        btnFlowerMenu.setOnClickListener(menuClickListener);
        imageButtons.add(btnMsgMenu);
        imageButtons.add(btnFlowerMenu);
        return imageButtons;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first show after onCreate, where start() has already been called.
        mPlayView.start();
    }

    @Override
    protected void onDestroy() {
        // The flag and the callback removal come first so that no retry or play-count runnable
        // runs, or is posted again, during teardown.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        try {
            super.onDestroy();
            // The player and the chat are stopped in the same try block, so if stopPlayback
            // throws, exitDm is skipped.
            mPlayView.stopPlayback();
            mLiveController.exitDm();
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
        try {
            // Unregistering sits in its own try block so that it still runs if the teardown above
            // fails.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放完成回调
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            AppUtil.showToast(mActivity, "播放结束。");
            // A finished stream closes the activity.
            finish();
        }
    };

    //播放失败回调
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mediaPlayer, int errorCode) {
            boolean isNeedReconnect = false;
            //重试2次
            if (mErrorRetryCnt < MAX_RETRY_CNT) {
                //延迟重试
                mHandler.removeCallbacks(mRetryRunnable);
                // The delay grows with the count: the first error retries after 0 ms and the
                // second after 100 ms. removeCallbacks keeps only one retry pending.
                mHandler.postDelayed(mRetryRunnable, mErrorRetryCnt * mDelayTime);
                mErrorRetryCnt++;
            } else {
                // Reset so that a later error again gets two automatic retries.
                mErrorRetryCnt = 0;
                String errorInfo=LiveBiz.getLivePlayErrorMsg(errorCode);
                // The listed codes show the message alone with no retry button. Every other code
                // shows the message with a retry button.
                switch (errorCode){
                    case -875574520:
                    case -541478725:
                    case -111:
                    case -2:
                        mLiveStateView.showOnlyContent(errorInfo);
                        break;
                    default:
                        mLiveStateView.showContentWithRetry(errorInfo);
                        break;
                }
                isNeedReconnect = true;
            }
            // Returns false while a retry is pending and true once the error message has been
            // shown.
            return isNeedReconnect;
        }
    };

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Exceptions are only logged here, so a failed retry leaves the connecting message
                // on screen.
                retry();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private PLMediaPlayer.OnInfoListener mInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            try {
                // Both listed codes hide the state view, which clears any loading or connecting
                // message. Every info event is logged.
                switch (what) {
                    //视频首帧已显示
                    case 3:
                    case 10002:
                        mLiveStateView.hide();
                        break;
                }
                Log.d("直播播放", String.format("what=%d  extra=%d", what, extra));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private Runnable mPlayCntRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Requests the current viewer count for this section, with the results delivered
                // through MSApi.ApiSchedulers.
                LiveApi.getSectionPlayCntAsync(mPublish.SectionID)
                        .compose(new MSApi.ApiSchedulers<>())
                        .subscribe(new Subscriber<CourseSectionPlayCnt>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    e.printStackTrace();
                                    // Nothing reschedules after a failed request, so polling stops
                                    // and the failure text stays on screen.
                                    mLiveController.setPlayCntText("人数加载失败。");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(CourseSectionPlayCnt item) {
                                if (item != null) {
                                    mLiveController.setPlayCntText(item.getLiveCntInfo());
                                    // Schedules the next poll from the interval sent by the
                                    // server, in seconds; for an Interval of 30 the delay is 30000
                                    // ms. A null item ends polling.
                                    updatePlayCnt(item.Interval * 1000L);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updatePlayCnt(long delayTime) {
        if (mDestroyed)
            return;
        // Removing any queued poll first keeps only one pending, even if this is called again
        // before the last one fires.
        mHandler.removeCallbacks(mPlayCntRunnable);
        mHandler.postDelayed(mPlayCntRunnable, delayTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
