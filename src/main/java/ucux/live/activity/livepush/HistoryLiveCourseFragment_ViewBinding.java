/*
 * Connects HistoryLiveCourseFragment's lvRefresh field to its pull-to-refresh list when
 * constructed, and on unbind clears that field and its own target, so unbind may run only once.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ucux.live.R;

/**
 * Binds the pull-to-refresh list of past live courses.
 */
public class HistoryLiveCourseFragment_ViewBinding<T extends HistoryLiveCourseFragment> implements Unbinder {
  protected T target;

  public HistoryLiveCourseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.lvRefresh = finder.findRequiredViewAsType(source, R.id.lv_refresh, "field 'lvRefresh'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a repeated call fails here instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvRefresh = null;

    this.target = null;
  }
}
