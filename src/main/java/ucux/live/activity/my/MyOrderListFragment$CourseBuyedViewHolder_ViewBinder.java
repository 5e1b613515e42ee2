package ucux.live.activity.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for MyOrderListFragment.CourseBuyedViewHolder.
 */
public final class MyOrderListFragment$CourseBuyedViewHolder_ViewBinder implements ViewBinder<MyOrderListFragment.CourseBuyedViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyOrderListFragment.CourseBuyedViewHolder target, Object source) {
    // One binding per view holder; keep the result to unbind when the holder's views are dropped.
    return new MyOrderListFragment$CourseBuyedViewHolder_ViewBinding<>(target, finder, source);
  }
}
