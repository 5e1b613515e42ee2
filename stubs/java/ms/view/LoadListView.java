// Stand-in for the unserved ms.view library's LoadListView: a ListView with a footer that asks its listener for the next page when scrolled to the end.
package ms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface ILoadListener {
        void onLoad();
    }

    private final ProgressBar mFooterProgress;
    private final TextView mFooterText;
    private ILoadListener mListener;
    private boolean mLoading;
    private boolean mNoMore;

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterText = new TextView(context);
        mFooterText.setPadding(padding, 0, 0, 0);
        footer.addView(mFooterProgress);
        footer.addView(mFooterText);
        addFooterView(footer, null, false);
        showFooter(false, "");
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener listener) {
        mListener = listener;
    }

    /** Shows the loading footer and asks the listener for the next page. */
    public void setLoading() {
        mLoading = true;
        mNoMore = false;
        showFooter(true, "正在加载...");
        if (mListener != null)
            mListener.onLoad();
    }

    /** Ends the current load; scrolling to the end loads again. */
    public void loadCompleted() {
        mLoading = false;
        showFooter(false, "");
    }

    /** Ends loading for good and shows the message in the footer. */
    public void loadEmptyResult(String message) {
        mLoading = false;
        mNoMore = true;
        showFooter(false, message);
    }

    private void showFooter(boolean loading, String text) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterText.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && !mNoMore
                && getLastVisiblePosition() >= getCount() - 1)
            setLoading();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
