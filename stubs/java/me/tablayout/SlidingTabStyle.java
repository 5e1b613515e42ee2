// Stand-in for the unserved me.tablayout library's SlidingTabStyle: how a StyleTabLayout lays out its tabs, chosen by a skin's style number.
package me.tablayout;

import android.view.Gravity;
import android.widget.TextView;

public class SlidingTabStyle {

    /** Style number for tabs that show only their titles; any other number shows icons above titles. */
    private static final int STYLE_TEXT = 0;

    private final StyleTabLayout mLayout;
    private final int mStyle;

    private SlidingTabStyle(StyleTabLayout layout, int style) {
        mLayout = layout;
        mStyle = style;
    }

    public static SlidingTabStyle createTabStyle(StyleTabLayout layout, int style) {
        return new SlidingTabStyle(layout, style);
    }

    boolean showsIcon() {
        return mStyle != STYLE_TEXT;
    }

    /** Applies the style to the tabs already in the layout. */
    public void updateView() {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            StyleTabLayout.Tab tab = mLayout.getTabAt(i);
            if (tab == null)
                continue;
            TextView view = tab.mView;
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, showsIcon() ? mLayout.iconAt(i) : null, null, null);
        }
    }
}
