package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for BaseCreateOrUpdateCourseActivity.
 */
public final class BaseCreateOrUpdateCourseActivity_ViewBinder implements ViewBinder<BaseCreateOrUpdateCourseActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseCreateOrUpdateCourseActivity target, Object source) {
    // Each call makes a fresh binding; keep the returned Unbinder to release the views later.
    return new BaseCreateOrUpdateCourseActivity_ViewBinding<>(target, finder, source);
  }
}
