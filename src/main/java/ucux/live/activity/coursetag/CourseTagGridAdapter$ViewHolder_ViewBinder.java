package ucux.live.activity.coursetag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CourseTagGridAdapter.ViewHolder.
 */
public final class CourseTagGridAdapter$ViewHolder_ViewBinder implements ViewBinder<CourseTagGridAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CourseTagGridAdapter.ViewHolder target, Object source) {
    // Each call returns a fresh binding. Keep it so the views can be unbound later.
    return new CourseTagGridAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
