package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseHomePageActivity.
 */
public final class CourseHomePageActivity_ViewBinder implements ViewBinder<CourseHomePageActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseHomePageActivity target, Object source) {
    // Each call binds target again and returns a fresh Unbinder for that binding.
    return new CourseHomePageActivity_ViewBinding<>(target, finder, source);
  }
}
