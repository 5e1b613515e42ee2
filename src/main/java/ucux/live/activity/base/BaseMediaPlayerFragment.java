/*
 * Base fragment around a PLVideoTextureView that runs the player through the fragment lifecycle.
 * It builds the root view once through the subclass's onCreateContentView, pauses playback on
 * pause, restarts it on resume when mAutoStart is set, and stops it when the view is destroyed.
 * Subclasses call initPlayView to attach the buffering indicator, AV options, controller and
 * listeners, and may override the factory and callback methods. Player errors become short
 * messages and completion closes the host activity, both shown through one reused toast.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.manager.LiveManager;
import ucux.live.manager.PlayerRotateInfoListener;

public abstract class BaseMediaPlayerFragment extends Fragment{

    @BindView(R.id.pb_loading)
    View grpLoading;

    @BindView(R.id.grp_play)
    protected ViewGroup mGrpPlay;

    @BindView(R.id.play_video)
    protected PLVideoTextureView mPlayView;

    protected String playPath;
    protected View mRootView;
    /**
     * Set to true by the constructor, so playback restarts on every onResume unless a subclass
     * clears it.
     */
    protected boolean mAutoStart=false;
    Toast mToast;

    public BaseMediaPlayerFragment(){
        this.mAutoStart = true;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built and bound once; a later call returns the same root together with its player view.
        if (mRootView == null) {
            mRootView = onCreateContentView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, mRootView);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            mPlayView.stopPlayback();
            // Clearing the path makes the next startPlay load the video again even when it is
            // given the same path.
            playPath = null;
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showToast(getActivity(), "onDestroyView-Exception:" + ExceptionUtil.getMessage(e));
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Only the reference is dropped; a toast already on screen is left to run out.
            mToast = null;
            mPlayView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (mAutoStart) {
                mPlayView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreateView right after binding; it does not set up the player, which is
     * left to initPlayView.
     */
    protected void initViews() {
        mPlayView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT); //设置画面的显示模式
    }

    /**
     * Not called by this class; a subclass must call it after binding and before playback so the
     * controller, options and listeners are in place.
     */
    protected void initPlayView(){
        mPlayView.setBufferingIndicator(grpLoading);
        mPlayView.setAVOptions(createAVOptions());
        mPlayView.setMediaController(createMediaController());
        mPlayView.setOnCompletionListener(mOnCompletionListener);    //设置监听
        mPlayView.setOnErrorListener(mOnErrorListener);
        mPlayView.setOnInfoListener(new PlayerRotateInfoListener(mPlayView));
    }

    protected AVOptions createAVOptions() {
        int codec = LiveManager.getDefaultCodeEc();
        AVOptions options = LiveManager.createAVOptions(0, codec, true);
        return options;
    }

    protected IMediaController createMediaController(){
        IMediaController mediaController = new PlayBackMediaController(getActivity(), false, false);
        return  mediaController;
    }

    /**
     * path must not be null, since equals is called on it. Example: while a path plays at 10000,
     * startPlay(path, 10000) does nothing, startPlay(path, 5000) seeks and starts, and any other
     * path is loaded and started without a seek.
     */
    public void startPlay(String path, long position){
        if(path.equals(playPath)){
            if(position != mPlayView.getCurrentPosition()){
                mPlayView.seekTo(position);
                mPlayView.start();
            }
        } else {
            playPath = path;
            mPlayView.setVideoPath(path);
            mPlayView.start();
        }
    }

    int currentRotateDegree=0;

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            onPlayCompleted();
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            String msg;
            // Known error codes get a specific message and every other code falls to the default;
            // true is returned to the player after the message is passed on.
            switch (errorCode) {
                case -875574520:
                    msg = "资源不可用404";
                    break;
                case -825242872:
                    msg = "认证失败(Unauthorized Error)";
                    break;
                case -541478725:
                    msg = "没有可以使用的资源.";
                    break;
                case -2002:
                    msg = "资源不可用(可能对方已断开或暂停).";
                    break;
                case -2001:
                    msg = "资源不可用(Prepare timeout).";
                    break;
                case -111:
                    msg = "您没有权限访问资源";
                    break;
                case -110:
                    msg = "连接超时.";
                    break;
                case -11:
                    msg = "连接已断开";
                    break;
                case -5:
                    msg = "网络错误(Network IO Error)";
                    break;
                case -2:
                    msg = "资源不可用.";
                    break;
                default:
                    msg = "未知错误.";
                    break;
            }
            onPLMediaPlayerError(errorCode,msg);
            return true;
        }
    };

    /**
     * Default completion handling; a subclass overrides it to keep the activity open.
     */
    protected void onPlayCompleted(){
        showToastTips("Play Completed !");
        getActivity().finish();
    }

    /**
     * Hook for subclasses; the default only shows the message.
     */
    protected void onPLMediaPlayerError(int errorCode,String msg){
        showToastTips(msg);
    }

    private void showToastTips(final String tips) {
        // Posted with runOnUiThread so that it works from player callbacks on any thread; the
        // previous toast is cancelled first so only the newest message stays visible.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

}
