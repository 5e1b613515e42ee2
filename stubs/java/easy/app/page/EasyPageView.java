// Stand-in for the unserved easy.app library's EasyPageView: one page (content, loading, error, ...) of a MultiStateView.
package easy.app.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class EasyPageView {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_ERROR = 2;

    protected final Context mContext;
    protected View mContentView;
    private final int mLayoutId;
    private final int mPageViewType;

    /**
     * A page built from a layout; with lazyInflate the layout is inflated when the page is
     * first shown, else right away.
     */
    public EasyPageView(Context context, int layoutId, boolean lazyInflate, int pageViewType) {
        mContext = context;
        mLayoutId = layoutId;
        mPageViewType = pageViewType;
        if (!lazyInflate)
            mContentView = LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** A page whose view is built in code. */
    protected EasyPageView(Context context, View contentView, int pageViewType) {
        mContext = context;
        mLayoutId = 0;
        mPageViewType = pageViewType;
        mContentView = contentView;
    }

    public int getPageViewType() {
        return mPageViewType;
    }

    public View getContentView() {
        if (mContentView == null)
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null, false);
        return mContentView;
    }

    public void showPageView() {
        getContentView().setVisibility(View.VISIBLE);
    }

    public void hidePageView() {
        if (mContentView != null)
            mContentView.setVisibility(View.GONE);
    }
}
