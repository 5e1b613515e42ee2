/*
 * Fills MonitorDeviceFragment's list, empty-view and swipe-refresh fields from source in the
 * constructor and nulls all three on unbind; target is cleared too, so unbinding twice throws
 * IllegalStateException.
 */
package ucux.live.activity.monitor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the camera list, its empty view and the swipe-refresh container.
 */
public class MonitorDeviceFragment_ViewBinding<T extends MonitorDeviceFragment> implements Unbinder {
  protected T target;

  public MonitorDeviceFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the requested type, so all
    // three views must exist in the layout.
    target.mDevicesListView = finder.findRequiredViewAsType(source, R.id.lv_lists, "field 'mDevicesListView'", ListView.class);
    target.mTvEmptyView = finder.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_lists, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDevicesListView = null;
    target.mTvEmptyView = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
