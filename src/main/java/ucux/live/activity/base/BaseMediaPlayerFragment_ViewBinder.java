package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for BaseMediaPlayerFragment.
 */
public final class BaseMediaPlayerFragment_ViewBinder implements ViewBinder<BaseMediaPlayerFragment> {
  @Override
  public Unbinder bind(Finder finder, BaseMediaPlayerFragment target, Object source) {
    // Each call returns a fresh binding. Keep it so the views can be unbound later.
    return new BaseMediaPlayerFragment_ViewBinding<>(target, finder, source);
  }
}
