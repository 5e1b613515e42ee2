package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for OriginateLiveActivity.
 */
public final class OriginateLiveActivity_ViewBinder implements ViewBinder<OriginateLiveActivity> {
  @Override
  public Unbinder bind(Finder finder, OriginateLiveActivity target, Object source) {
    // Each call makes a fresh binding; keep the returned Unbinder to release the views later.
    return new OriginateLiveActivity_ViewBinding<>(target, finder, source);
  }
}
