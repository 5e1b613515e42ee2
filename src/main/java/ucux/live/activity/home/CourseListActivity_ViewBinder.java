package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseListActivity.
 */
public final class CourseListActivity_ViewBinder implements ViewBinder<CourseListActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseListActivity target, Object source) {
    // Each call binds target again and returns a fresh Unbinder.
    return new CourseListActivity_ViewBinding<>(target, finder, source);
  }
}
