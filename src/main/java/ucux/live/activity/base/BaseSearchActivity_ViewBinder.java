package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for BaseSearchActivity.
 */
public final class BaseSearchActivity_ViewBinder implements ViewBinder<BaseSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseSearchActivity target, Object source) {
    // Each call returns a fresh binding, which is needed later to unbind.
    return new BaseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
