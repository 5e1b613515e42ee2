// Stand-in for the unserved me.tablayout library's StyleTabLayout: a horizontal row of tabs (its TextView children) whose icons and titles are set in code and laid out by a SlidingTabStyle.
package me.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StyleTabLayout extends LinearLayout {

    /** One tab: a TextView child of the layout. */
    public class Tab {

        final TextView mView;
        private final int mIndex;

        Tab(int index, TextView view) {
            mIndex = index;
            mView = view;
        }

        /** Shown above the title unless the current style hides icons. */
        public void setIcon(Drawable icon) {
            mIcons.put(mIndex, icon);
            boolean show = mStyle == null || mStyle.showsIcon();
            mView.setCompoundDrawablesWithIntrinsicBounds(null, show ? icon : null, null, null);
        }

        public void setText(int resId) {
            mView.setText(resId);
        }
    }

    private final SparseArray<Drawable> mIcons = new SparseArray<>();
    private SlidingTabStyle mStyle;

    public StyleTabLayout(Context context) {
        super(context);
    }

    public StyleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingTabStyle(SlidingTabStyle style) {
        mStyle = style;
    }

    /** The tab for the child at this index, or null when there is no such TextView child. */
    public Tab getTabAt(int index) {
        View child = getChildAt(index);
        return child instanceof TextView ? new Tab(index, (TextView) child) : null;
    }

    Drawable iconAt(int index) {
        return mIcons.get(index);
    }
}
