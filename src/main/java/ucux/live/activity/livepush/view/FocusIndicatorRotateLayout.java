package ucux.live.activity.livepush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the focus indicator over the camera preview; BaseLivePushActivity moves it to the tapped
 * point.
 */
public class FocusIndicatorRotateLayout extends FrameLayout {

    /**
     * The AttributeSet constructor is the one used when the layout is inflated from XML.
     */
    public FocusIndicatorRotateLayout(Context context) {
        super(context);
    }

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
