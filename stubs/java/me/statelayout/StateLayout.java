// Stand-in for the unserved me.statelayout library's StateLayout: a FrameLayout that swaps its content children for a loading spinner and back.
package me.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class StateLayout extends FrameLayout {

    private ProgressBar mLoadingView;
    /** Content children hidden by showLoading, with the visibility each had before. */
    private final Map<View, Integer> mHidden = new HashMap<>();

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the content and shows a centred spinner. */
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mLoadingView && !mHidden.containsKey(child)) {
                mHidden.put(child, child.getVisibility());
                child.setVisibility(View.INVISIBLE);
            }
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /** Removes the spinner; the content stays hidden until showContent. */
    public void hideLoading() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
    }

    /** Removes the spinner and gives the content back its visibility. */
    public void showContent() {
        hideLoading();
        for (Map.Entry<View, Integer> entry : mHidden.entrySet())
            entry.getKey().setVisibility(entry.getValue());
        mHidden.clear();
    }
}
