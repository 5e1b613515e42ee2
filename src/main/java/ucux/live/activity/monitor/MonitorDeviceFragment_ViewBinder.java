package ucux.live.activity.monitor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for MonitorDeviceFragment.
 */
public final class MonitorDeviceFragment_ViewBinder implements ViewBinder<MonitorDeviceFragment> {
  @Override
  public Unbinder bind(Finder finder, MonitorDeviceFragment target, Object source) {
    // Each call makes a fresh binding; its unbind clears the three views from the fragment.
    return new MonitorDeviceFragment_ViewBinding<>(target, finder, source);
  }
}
