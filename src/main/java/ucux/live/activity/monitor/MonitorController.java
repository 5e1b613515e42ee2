/*
 * A frame layout the player uses as controller; each show makes it visible and restarts one
 * delayed hide on its own handler, so it disappears a timeout after the latest show. The listeners
 * hear onShown and onHidden only on a real change of visibility, not on repeated calls.
 */
package ucux.live.activity.monitor;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * Media controller of the camera viewer: shown on touch, hidden after a timeout; tells the
 * viewer's listener when it is shown or hidden.
 */
public class MonitorController extends FrameLayout implements IMediaController {

    private static final int DEFAULT_TIMEOUT = 3000;

    private Monitor.Listener mShownListener;
    private Monitor.Listener mHiddenListener;
    private final Handler mHandler = new Handler();

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MonitorController(Context context) {
        super(context);
    }

    public MonitorController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShownListener(Monitor.Listener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(Monitor.Listener listener) {
        mHiddenListener = listener;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows for timeout ms.
     */
    public void show(int timeout) {
        if (!isShowing()) {
            setVisibility(VISIBLE);
            if (mShownListener != null)
                mShownListener.onShown();
        }
        mHandler.removeCallbacks(mHideRunnable);
        // Removing before posting keeps a single pending hide; shows at 0 ms and 2000 ms with 3000
        // ms timeouts hide it at 5000 ms, not 3000.
        mHandler.postDelayed(mHideRunnable, timeout);
    }

    @Override
    public void hide() {
        // Cancelling first stops an earlier posted hide from running after this explicit one.
        mHandler.removeCallbacks(mHideRunnable);
        if (!isShowing())
            return;
        setVisibility(GONE);
        if (mHiddenListener != null)
            mHiddenListener.onHidden();
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
