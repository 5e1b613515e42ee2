package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseDetailTopLivePlayFragment.
 */
public final class CourseDetailTopLivePlayFragment_ViewBinder implements ViewBinder<CourseDetailTopLivePlayFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailTopLivePlayFragment target, Object source) {
    // Each call binds target again and returns a fresh Unbinder for that binding.
    return new CourseDetailTopLivePlayFragment_ViewBinding<>(target, finder, source);
  }
}
