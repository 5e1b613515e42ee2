package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseSearchFragment.
 */
public final class CourseSearchFragment_ViewBinder implements ViewBinder<CourseSearchFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseSearchFragment target, Object source) {
    // Returns the Unbinder that clears this fragment's bound views. Each call makes a new binding.
    return new CourseSearchFragment_ViewBinding<>(target, finder, source);
  }
}
