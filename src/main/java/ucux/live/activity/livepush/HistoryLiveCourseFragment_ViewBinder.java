package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for HistoryLiveCourseFragment.
 */
public final class HistoryLiveCourseFragment_ViewBinder implements ViewBinder<HistoryLiveCourseFragment> {
  @Override
  public Unbinder bind(Finder finder, HistoryLiveCourseFragment target, Object source) {
    // Returns the Unbinder that clears the list field. Each call makes a new binding.
    return new HistoryLiveCourseFragment_ViewBinding<>(target, finder, source);
  }
}
