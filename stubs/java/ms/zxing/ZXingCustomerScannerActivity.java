// Stand-in for the unserved ms.zxing library's ZXingCustomerScannerActivity: the camera scanner screen without a camera.
package ms.zxing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows a navigation bar, filled in by the subclass, over an empty preview area. There is no camera
 * here, so no scan ever produces a result by itself: handleResult runs only when a subclass hands
 * it one (for example from a decoded image file).
 */
public abstract class ZXingCustomerScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViews();
    }

    /** Builds the screen: the navigation container on top and the preview area below it. */
    protected void createViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout navigation = new FrameLayout(this);
        root.addView(navigation, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // After setContentView, so the subclass can find its navigation views on the activity.
        createNavigationLayout(navigation);
    }

    /** Puts the navigation bar views into container. */
    protected abstract void createNavigationLayout(ViewGroup container);

    /** Acts on scanned text. */
    protected abstract void handleResult(String result);
}
