// Stand-in for the unserved easy.app library's MultiStateView: a frame that shows one of its pages by type.
package easy.app.page;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {

    private final SparseArray<EasyPageView> pages = new SparseArray<>();

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the page, replacing any page of the same type. */
    public void addPageView(EasyPageView page) {
        EasyPageView old = pages.get(page.getPageViewType());
        if (old != null && old != page && old.mContentView != null)
            removeView(old.mContentView);
        pages.put(page.getPageViewType(), page);
    }

    /** Shows the page of this type (fading it in when animate) and hides the others. */
    public void showPageViewView(int pageViewType, boolean animate) {
        for (int i = 0; i < pages.size(); i++) {
            EasyPageView page = pages.valueAt(i);
            if (page.getPageViewType() != pageViewType) {
                page.hidePageView();
                continue;
            }
            View view = page.getContentView();
            if (view.getParent() == null)
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.showPageView();
            if (animate) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            }
        }
    }
}
