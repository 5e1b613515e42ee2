package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for BaseCoursePageListFragment.
 */
public final class BaseCoursePageListFragment_ViewBinder implements ViewBinder<BaseCoursePageListFragment> {
  @Override
  public Unbinder bind(Finder finder, BaseCoursePageListFragment target, Object source) {
    // Each call returns a fresh binding. Keep it so the views can be unbound later.
    return new BaseCoursePageListFragment_ViewBinding<>(target, finder, source);
  }
}
