package ucux.live.activity.livepush.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for LiveController.
 */
public final class LiveController_ViewBinder implements ViewBinder<LiveController> {
  @Override
  public Unbinder bind(Finder finder, LiveController target, Object source) {
    // Each call makes a fresh binding; keep the returned Unbinder to release the views later.
    return new LiveController_ViewBinding<>(target, finder, source);
  }
}
