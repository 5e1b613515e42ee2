package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseDetailFragment.
 */
public final class CourseDetailFragment_ViewBinder implements ViewBinder<CourseDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailFragment target, Object source) {
    // Each call returns a fresh binding. Keep it so the views can be unbound later.
    return new CourseDetailFragment_ViewBinding<>(target, finder, source);
  }
}
