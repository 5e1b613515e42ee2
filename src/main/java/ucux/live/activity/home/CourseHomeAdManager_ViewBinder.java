package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseHomeAdManager.
 */
public final class CourseHomeAdManager_ViewBinder implements ViewBinder<CourseHomeAdManager> {
  @Override
  public Unbinder bind(Finder finder, CourseHomeAdManager target, Object source) {
    // Each call binds target again and returns a fresh Unbinder for that binding.
    return new CourseHomeAdManager_ViewBinding<>(target, finder, source);
  }
}
