package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for SectionMgrListAdapter.SMViewHolder.
 */
public final class SectionMgrListAdapter$SMViewHolder_ViewBinder implements ViewBinder<SectionMgrListAdapter.SMViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SectionMgrListAdapter.SMViewHolder target, Object source) {
    // Each holder gets its own binding, built against the given source; keep the returned Unbinder
    // to release it.
    return new SectionMgrListAdapter$SMViewHolder_ViewBinding<>(target, finder, source);
  }
}
