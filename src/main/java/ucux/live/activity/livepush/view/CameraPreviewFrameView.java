/*
 * A GL surface that feeds every touch event to a gesture detector and forwards only single tap-ups
 * to an optional listener set through setListener. Both constructors run initialize, so the
 * detector exists before any touch arrives.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The surface the streaming SDK draws the camera preview on; it reports single taps (tap to focus)
 * to its listener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);
    }

    private Listener mListener;
    private GestureDetector mGestureDetector;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, the tap is reported as not handled.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture; without it the detector would not receive the
        // move and up events that follow the down.
        return true;
    }
}
