package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseHomeFragment.
 */
public final class CourseHomeFragment_ViewBinder implements ViewBinder<CourseHomeFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseHomeFragment target, Object source) {
    // Each call binds target again and returns a fresh Unbinder.
    return new CourseHomeFragment_ViewBinding<>(target, finder, source);
  }
}
