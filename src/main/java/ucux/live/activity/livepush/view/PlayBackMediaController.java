package ucux.live.activity.livepush.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.pili.pldroid.player.IMediaController;

import ucux.live.R;

/**
 * Controller bar for recorded playback: a floating bar at the bottom of the screen with the
 * screen button (full screen / back). It hides itself after a few seconds and tells its listeners
 * when it is shown or hidden.
 */
public class PlayBackMediaController extends FrameLayout implements IMediaController {

    /**
     * Milliseconds; every show() restarts this countdown to hide().
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private final PopupWindow mWindow;
    private final ImageButton mScreenButton;
    private final Handler mHandler = new Handler();
    private boolean mShowing;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The flags follow the player SDK's controller; the player hands this controller no playback
     * control, so there is neither a progress bar nor fast-forward to turn on or off.
     */
    public PlayBackMediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_play_back_media_controller, this, true);
        mScreenButton = (ImageButton) findViewById(R.id.mc_btn_screen);
        mWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so keys and touches outside the bar still reach
        // the activity.
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);
    }

    public void setScreenButtonImageResource(int resId) {
        mScreenButton.setImageResource(resId);
    }

    public void setOnScreenButtonClickListener(View.OnClickListener listener) {
        mScreenButton.setOnClickListener(listener);
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    @Override
    public void show() {
        if (!mShowing) {
            // getContext() must be an Activity, otherwise this cast throws ClassCastException.
            View anchor = ((Activity) getContext()).getWindow().getDecorView();
            // Before the activity window is attached there is no token and showAtLocation would
            // fail; show() then does nothing and schedules no hide.
            if (anchor.getWindowToken() == null)
                return;
            mWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            mShowing = true;
            if (mShownListener != null)
                mShownListener.onShown();
        }
        // Also runs when already showing, so a repeated show() pushes the auto-hide back by the
        // full timeout.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, DEFAULT_TIMEOUT);
    }

    @Override
    public void hide() {
        // Cancelled first so a pending auto-hide can't fire again after an explicit hide.
        mHandler.removeCallbacks(mHideRunnable);
        if (!mShowing)
            return;
        try {
            mWindow.dismiss();
        } catch (IllegalArgumentException e) {
            // the window is already gone with its activity
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a later show() can try again.
        mShowing = false;
        if (mHiddenListener != null)
            mHiddenListener.onHidden();
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }
}
