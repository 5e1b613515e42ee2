package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseDetailTopBackPlayFragment.
 */
public final class CourseDetailTopBackPlayFragment_ViewBinder implements ViewBinder<CourseDetailTopBackPlayFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailTopBackPlayFragment target, Object source) {
    // Each call binds target again and returns a fresh Unbinder for that binding.
    return new CourseDetailTopBackPlayFragment_ViewBinding<>(target, finder, source);
  }
}
