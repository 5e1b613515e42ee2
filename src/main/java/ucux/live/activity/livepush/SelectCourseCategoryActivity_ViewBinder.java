package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for SelectCourseCategoryActivity.
 */
public final class SelectCourseCategoryActivity_ViewBinder implements ViewBinder<SelectCourseCategoryActivity> {
  @Override
  public Unbinder bind(Finder finder, SelectCourseCategoryActivity target, Object source) {
    // Returns the Unbinder that clears this activity's bound views. Each call makes a new binding.
    return new SelectCourseCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
