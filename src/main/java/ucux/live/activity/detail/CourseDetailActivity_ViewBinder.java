package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseDetailActivity.
 */
public final class CourseDetailActivity_ViewBinder implements ViewBinder<CourseDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailActivity target, Object source) {
    // Each call returns a fresh binding. Keep it so the views can be unbound later.
    return new CourseDetailActivity_ViewBinding<>(target, finder, source);
  }
}
