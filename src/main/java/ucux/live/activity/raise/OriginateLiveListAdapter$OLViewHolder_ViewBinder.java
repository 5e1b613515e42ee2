package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for OriginateLiveListAdapter.OLViewHolder.
 */
public final class OriginateLiveListAdapter$OLViewHolder_ViewBinder implements ViewBinder<OriginateLiveListAdapter.OLViewHolder> {
  @Override
  public Unbinder bind(Finder finder, OriginateLiveListAdapter.OLViewHolder target, Object source) {
    // One binding per view holder; keep the result to unbind when the holder's views are dropped.
    return new OriginateLiveListAdapter$OLViewHolder_ViewBinding<>(target, finder, source);
  }
}
