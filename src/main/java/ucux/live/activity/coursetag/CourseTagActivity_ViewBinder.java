package ucux.live.activity.coursetag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseTagActivity.
 */
public final class CourseTagActivity_ViewBinder implements ViewBinder<CourseTagActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseTagActivity target, Object source) {
    // Each call returns a fresh binding, which is needed later to unbind.
    return new CourseTagActivity_ViewBinding<>(target, finder, source);
  }
}
