package ucux.live.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for LectureDetailActivity.HeaderViewHolder.
 */
public final class LectureDetailActivity$HeaderViewHolder_ViewBinder implements ViewBinder<LectureDetailActivity.HeaderViewHolder> {
  @Override
  public Unbinder bind(Finder finder, LectureDetailActivity.HeaderViewHolder target, Object source) {
    // Each call builds a new binding. The returned Unbinder is the only handle that clears these
    // fields.
    return new LectureDetailActivity$HeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
