/*
 * Hands ButterKnife a new ChildHolder binding for each bind call; the returned Unbinder is what
 * later clears the holder's view fields.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for SelectCourseCategoryActivity.CCAdapter.ChildHolder.
 */
public final class SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinder implements ViewBinder<SelectCourseCategoryActivity.CCAdapter.ChildHolder> {
  @Override
  public Unbinder bind(Finder finder, SelectCourseCategoryActivity.CCAdapter.ChildHolder target, Object source) {
    // A fresh binding per call means every holder gets its own unbinder.
    return new SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding<>(target, finder, source);
  }
}
