// Stand-in for the unserved PLDroid player's PLVideoTextureView: a video view that keeps the play state and position and reports to its listeners, without decoding any video.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;

public class PLVideoTextureView extends FrameLayout {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;

    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final PLMediaPlayer player = new PLMediaPlayer();
    private final TextureView textureView;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private String videoPath;
    private PlayerState state = PlayerState.IDLE;
    /** Whether the rendering start has been reported since the path was set or playback stopped. */
    private boolean renderingStarted;
    private long position;
    private int displayOrientation;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /** Accepted; there is no decoder to configure. */
    public void setAVOptions(AVOptions options) {
    }

    /** Accepted; no picture is drawn to fit. */
    public void setDisplayAspectRatio(int ratio) {
    }

    /** Accepts multiples of 90 degrees. */
    public boolean setDisplayOrientation(int degree) {
        if (degree % 90 != 0)
            return false;
        displayOrientation = degree;
        return true;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** Accepted; there is no sound. */
    public void setVolume(float left, float right) {
    }

    /** Shown from setVideoPath until start. */
    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /** Touching the view shows or hides this controller. */
    public void setMediaController(IMediaController controller) {
        mediaController = controller;
    }

    /** Called when started playback is stopped. */
    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Accepted; the stand-in never fails to play. */
    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
    }

    /** Told the rendering start (what 3) on the first start after a path is set. */
    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        state = PlayerState.IDLE;
        renderingStarted = false;
        showBuffering(true);
    }

    public void start() {
        if (videoPath == null || state == PlayerState.PLAYING)
            return;
        state = PlayerState.PLAYING;
        showBuffering(false);
        if (!renderingStarted) {
            renderingStarted = true;
            if (onInfoListener != null)
                onInfoListener.onInfo(player, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public boolean canPause() {
        return state == PlayerState.PLAYING;
    }

    public void pause() {
        if (state == PlayerState.PLAYING)
            state = PlayerState.PAUSED;
    }

    public void seekTo(long ms) {
        position = ms;
    }

    public long getCurrentPosition() {
        // Only seekTo and setVideoPath change this in this stub, unlike the real player, whose
        // position advances while it plays.
        return position;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** Ends playing or paused playback and reports completion. */
    public void stopPlayback() {
        state = PlayerState.IDLE;
        renderingStarted = false;
        showBuffering(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mediaController.isShowing())
                mediaController.hide();
            else
                mediaController.show();
        }
        return true;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null)
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
