/*
 * Finds the order list's pull-to-refresh view when the fragment's views are bound, and drops that
 * reference again on unbind.
 */
package ucux.live.activity.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ucux.live.R;

/**
 * Binds the pull-to-refresh order list.
 */
public class MyOrderListFragment_ViewBinding<T extends MyOrderListFragment> implements Unbinder {
  protected T target;

  public MyOrderListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookup: a layout without lv_refresh fails here at bind time instead of leaving the
    // field null.
    target.lvRefresh = finder.findRequiredViewAsType(source, R.id.lv_refresh, "field 'lvRefresh'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvRefresh = null;

    this.target = null;
  }
}
