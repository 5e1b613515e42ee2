/*
 * Plays one video in a fragment built on BaseMediaPlayerFragment, taking a path, an auto-start
 * flag and a start position from its arguments. newInstance packs these values, onCreate reads
 * back the path and flag, and initViews loads the path and seeks to the stored position once the
 * views are bound. The playback controller it creates forwards show and hide events to the host
 * activity when that activity implements IMediaPlayerListener. The controller's screen button
 * closes the host activity.
 */
package ucux.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pili.pldroid.player.IMediaController;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.share.mediaplay.PlayViewGroupTouchListener;

public class MediaPlayFragment extends BaseMediaPlayerFragment {

    @BindView(R.id.grp_play)
    ViewGroup mPlayViewGroup;

    PlayBackMediaController mMediaController;

    String playPath;
    boolean isAutoStartWithFirst;

    IMediaPlayerListener mediaPlayerListener;

    /**
     * The bundle keys must match the ones read in onCreate and initViews; the position is later
     * passed unchanged to mPlayView.seekTo.
     */
    public static MediaPlayFragment newInstance(String path,boolean isStart,long currentPosition){
        MediaPlayFragment fragment = new MediaPlayFragment();
        Bundle args = new Bundle();
        args.putString("extra_data", path);
        args.putBoolean("extra_type", isStart);
        args.putLong("extra_data1", currentPosition);
        fragment.setArguments(args);
        return  fragment;
    }

    public interface IMediaPlayerListener{
        void onMediaControllerShow();
        void onMediaControllerHide();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise show and hide
        // events from the controller are dropped.
        if(context instanceof IMediaPlayerListener){
            this.mediaPlayerListener = (IMediaPlayerListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            playPath = getArguments().getString("extra_data");
            isAutoStartWithFirst = getArguments().getBoolean("extra_type",false);
        } else {
            playPath = null;
            isAutoStartWithFirst = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that controller callbacks arriving after detach do not reach the old
        // activity.
        this.mediaPlayerListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_media_player,container,false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must run before the touch listener is set below, because initPlayView calls
        // createMediaController, which is what assigns mMediaController.
        initPlayView();

        mPlayView.setVideoPath(playPath);
        mPlayViewGroup.setOnTouchListener(new PlayViewGroupTouchListener(mPlayView, mMediaController));
        // Any failure while reading the stored position or seeking is only printed, so view setup
        // still completes.
        try {
            long postion=getArguments().getLong("extra_data1",0);
            mPlayView.seekTo(postion);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override protected IMediaController createMediaController() {
        mMediaController = new PlayBackMediaController(getActivity(), false, false);
        mMediaController.setScreenButtonImageResource(R.drawable.ic_mc_scal);
        mMediaController.setOnScreenButtonClickListener(mFullScreenClickListener);
        mMediaController.setOnShownListener(onShownListener);
        mMediaController.setOnHiddenListener(onHiddenListener);
        return mMediaController;
    }

    private PlayBackMediaController.OnShownListener onShownListener = new PlayBackMediaController.OnShownListener() {
        @Override public void onShown() {
            if(null != mediaPlayerListener){
                mediaPlayerListener.onMediaControllerShow();
            }
        }
    };

    private PlayBackMediaController.OnHiddenListener onHiddenListener = new PlayBackMediaController.OnHiddenListener() {
        @Override public void onHidden() {
            if(null != mediaPlayerListener){
                mediaPlayerListener.onMediaControllerHide();
            }
        }
    };

    /**
     * The screen button closes the host activity rather than changing the layout; any exception is
     * printed and shown to the user.
     */
    private View.OnClickListener mFullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    /**
     * Reads from mPlayView, so it can only be used after the views have been created and bound.
     */
    public long getCurrentPlayPosition(){
        return mPlayView.getCurrentPosition();
    }
}
