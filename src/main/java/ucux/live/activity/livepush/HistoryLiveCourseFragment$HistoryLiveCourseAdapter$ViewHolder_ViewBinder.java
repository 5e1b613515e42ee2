/*
 * Gives ButterKnife the binding for one past-course row holder: bind creates a ViewBinding that
 * fills the holder's view fields from the source and returns it as the Unbinder.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder.
 */
public final class HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinder implements ViewBinder<HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder target, Object source) {
    return new HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
