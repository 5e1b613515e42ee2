/*
 * Gives ButterKnife a LiveStateView_ViewBinding for the target, which fills its four view fields
 * from source and serves as the Unbinder that clears them.
 */
package ucux.live.activity.livepush.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LiveStateView_ViewBinder implements ViewBinder<LiveStateView> {
  @Override
  public Unbinder bind(Finder finder, LiveStateView target, Object source) {
    return new LiveStateView_ViewBinding<>(target, finder, source);
  }
}
