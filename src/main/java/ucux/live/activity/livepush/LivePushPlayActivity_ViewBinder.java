package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for LivePushPlayActivity.
 */
public final class LivePushPlayActivity_ViewBinder implements ViewBinder<LivePushPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, LivePushPlayActivity target, Object source) {
    // Returns the Unbinder that clears this activity's bound views. Each call makes a new binding.
    return new LivePushPlayActivity_ViewBinding<>(target, finder, source);
  }
}
