// Stand-in for the unserved easy.widget library's StatusBarCompat: status bar colour and transparency across Android versions.
package easy.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** Lollipop and later colour the bar itself; KitKat gets a coloured view under a translucent bar. */
public class StatusBarCompat {

    private static final String KITKAT_BAR_TAG = "StatusBarCompat.bar";

    /** Colours the status bar with the theme's colorPrimary. */
    public static void setStatusBarColor(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true))
            setStatusBarColor(activity, value.data);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            int height = getStatusBarHeight(activity);
            View bar = decor.findViewWithTag(KITKAT_BAR_TAG);
            if (bar == null) {
                bar = new View(activity);
                bar.setTag(KITKAT_BAR_TAG);
                decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            }
            bar.setBackgroundColor(color);
            activity.findViewById(android.R.id.content).setPadding(0, height, 0, 0);
        }
    }

    /** Makes the status bar transparent with the content drawn under it. */
    public static void setTransparentBarStyle(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Transparent status bar over an image at the top of the screen; each offset view is moved
     * down by the status bar's height so it is not covered.
     */
    public static void setTransparentBarForImage(Activity activity, View... offsetViews) {
        setTransparentBarStyle(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        int height = getStatusBarHeight(activity);
        for (View view : offsetViews) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin += height;
            view.setLayoutParams(lp);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
