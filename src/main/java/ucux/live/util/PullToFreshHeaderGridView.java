package ucux.live.util;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import ms.view.HeaderGridView;

/**
 * Pull-to-refresh grid whose refreshable view is a HeaderGridView, so a header can scroll with the
 * cells (see LectureDetailActivity).
 */
public class PullToFreshHeaderGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToFreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToFreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Final, so subclasses cannot make this grid pull sideways.
        return Orientation.VERTICAL;
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are passed on, so the XML attributes of this view also reach the inner grid.
        return new HeaderGridView(context, attrs);
    }
}
