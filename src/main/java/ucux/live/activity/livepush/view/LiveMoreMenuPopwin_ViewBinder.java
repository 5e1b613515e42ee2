package ucux.live.activity.livepush.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for LiveMoreMenuPopwin.
 */
public final class LiveMoreMenuPopwin_ViewBinder implements ViewBinder<LiveMoreMenuPopwin> {
  @Override
  public Unbinder bind(Finder finder, LiveMoreMenuPopwin target, Object source) {
    // Binding attaches the item-click listener at once; call unbind on the result to detach it.
    return new LiveMoreMenuPopwin_ViewBinding<>(target, finder, source);
  }
}
