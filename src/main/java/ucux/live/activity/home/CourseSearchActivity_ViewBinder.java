package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseSearchActivity.
 */
public final class CourseSearchActivity_ViewBinder implements ViewBinder<CourseSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseSearchActivity target, Object source) {
    // Returns the Unbinder that clears this activity's bound views. Each call makes a new binding.
    return new CourseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
