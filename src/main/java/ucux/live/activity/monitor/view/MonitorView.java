/*
 * Wraps a texture-backed PLDroid video player in a frame layout that adds a loading indicator and
 * a state panel for errors and retries. Callers pass a URL to startPlay and forward lifecycle
 * calls to onPause, onResume and onDestroy. A player error first triggers up to two silent
 * reconnects posted on a handler. After that, the error goes to the registered OnErrorListener or,
 * if none is set, to the state panel. Completion goes to the registered OnCompletionListener, or
 * falls back to a toast.
 */
package ucux.live.activity.monitor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ms.tool.StringUtil;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.LiveStateView;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.live.manager.PlayerRotateInfoListener;

public class MonitorView extends FrameLayout {
    String mPlayPath;
    AVOptions mAvOptions;
    PLVideoTextureView mPlayView;
    View mBufferingView;
    LiveStateView mStateView;
    OnErrorListener mErrorListener;
    OnCompletionListener mCompletionListener;
    /**
     * Counts automatic reconnects in the current run of errors; it is only reset to 0 when the
     * retries are used up and the error is reported.
     */
    private int mErrorRetryCnt = 0;
    /**
     * Bound to the looper of the thread that builds the view; it schedules mRetryRunnable and is
     * cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    public MonitorView(Context context) {
        super(context);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers, including both player listener objects and the handler, run before the
     * constructor body calls this, so initForBase can already hand mOnErrorListener and
     * mOnCompletionListener to the player.
     */
    private void init(Context context) {
        // Inflated without attaching, then added explicitly as this view's child; the player,
        // loading group and state panel are looked up inside it.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.activity_live_push_play, this, false);
        addView(contentView);

        mPlayView = (PLVideoTextureView) contentView.findViewById(R.id.pl_video_view);
        mBufferingView = contentView.findViewById(R.id.grp_loading);
        mStateView = (LiveStateView) contentView.findViewById(R.id.v_state);
        mStateView.setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        mStateView.hide();

        initForBase();
    }

    private void initForBase() {
        mPlayView.setDisplayOrientation(90);
        mPlayView.setBufferingIndicator(mBufferingView);//设置loading
        mPlayView.setOnErrorListener(mOnErrorListener);//设置播放错误监听
        mPlayView.setOnCompletionListener(mOnCompletionListener);//设置播放完成监听
        mPlayView.setDisplayAspectRatio(1);//设置锁定窗口比例

        // The onPlayerStart override hides the state panel, which clears a "connecting" or error
        // panel left behind by a retry.
        mPlayView.setOnInfoListener(new PlayerRotateInfoListener(mPlayView) {
            @Override
            public void onPlayerStart() {
                try {
                    mStateView.hide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public PLVideoTextureView getPlayView() {
        return mPlayView;
    }

    public void setMediaController(IMediaController controller) {
        mPlayView.setMediaController(controller);
    }

    public void onPause() {
        if (mPlayView != null && mPlayView.canPause()) {
            mPlayView.pause();
        }
    }

    public void onResume() {
        // Restarts only a player left in PAUSED after a URL was set; a view that never got
        // startPlay, or whose player is in any other state, is left alone.
        if (mPlayView != null && !StringUtil.isNullOrEmpty(mPlayPath)) {
            PlayerState currentState = mPlayView.getPlayerState();
            if (currentState == PlayerState.PAUSED)
                mPlayView.start();
        }
    }

    public void onDestroy() {
        mPlayView.stopPlayback();
        // Drops any retry still queued, so none calls setVideoPath on the stopped player
        // afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startPlay(String playUrl, boolean isLive, long seekPosition) {
        // The first call builds the options; later calls reuse the same object, rewriting
        // "live-streaming" and, for live sources, setting "delay-optimization".
        if (mAvOptions == null) {
            mAvOptions = LiveManager.createAVOptions(isLive ? 1 : 0, 0, true);
        } else {
            mAvOptions.setInteger("live-streaming", isLive ? 1 : 0);//对直播做优化
            if (isLive)
                mAvOptions.setInteger("delay-optimization", 1);//直播配置
        }

        mStateView.hide();
        mPlayPath = playUrl;

        mPlayView.setAVOptions(mAvOptions);//设置播放的配置
        // The player is paused before the new source is set and started again below; seekPosition
        // is applied only when isLive is false.
        mPlayView.pause();
        mPlayView.setVideoPath(mPlayPath);//设置播放视频源
        if (!isLive)
            mPlayView.seekTo(seekPosition);
        mPlayView.start();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnMonitorPlayErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // With a limit of 2, the first error posts a retry after 0 ms (count 0 × 100) and the
            // second after 100 ms; the third error finds the count at 2 and reports the error
            // instead.
            final int MAX_RETRY_CNT = 2;
            if (mErrorRetryCnt < MAX_RETRY_CNT) {
                mHandler.removeCallbacks(mRetryRunnable);
                int mDelayTime = 100;
                mHandler.postDelayed(mRetryRunnable, mErrorRetryCnt * mDelayTime);

                mErrorRetryCnt++;
            } else {
                // Resetting gives the next failure a fresh run of two retries.
                mErrorRetryCnt = 0;
                String msg = LiveBiz.getMonitorPlayErrorMsg(errorCode);

                // A registered listener takes over the error display entirely; the state panel is
                // only used when none is set.
                if (mErrorListener != null)
                    mErrorListener.onMonitorPlayError(errorCode, msg);
                else {

                    // These four codes show the message without a retry button; every other code
                    // offers retry, which reloads mPlayPath.
                    switch (errorCode) {
                        case -875574520:
                        case -541478725:
                        case -111:
                        case -2:
                            mStateView.showOnlyContent(msg);
                            break;

                        default:
                            mStateView.showContentWithRetry(msg);
                            break;
                    }
                }
            }

            // 除非是播放一个本地文件并且文件找不到的情况确定要 return false, 其他情况都建议 return true
            return true;
        }
    };

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                retry();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener =
            new PLMediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(PLMediaPlayer plMediaPlayer)
                {
                    // Without a registered listener, the end of playback is only announced with a
                    // toast.
                    if (mCompletionListener != null)
                        mCompletionListener.onMonitorPlayCompletion();
                    else
                        AppUtil.showToast(getContext(), "播放结束。");
                }
            };

    /**
     * Shared by the state panel's retry button and the delayed retry. It shows a "connecting"
     * loading state, then reloads the last URL given to startPlay without touching the AV options.
     */
    private void retry() {
        mStateView.showContentWithLoading("连接中...");
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    /**
     * Receives the final error code together with the message LiveBiz built for it, once the
     * automatic retries are used up.
     */
    public static interface OnErrorListener {
        public void onMonitorPlayError(int errorCode, String msg);
    }

    public static interface OnCompletionListener {
        public void onMonitorPlayCompletion();
    }
}
