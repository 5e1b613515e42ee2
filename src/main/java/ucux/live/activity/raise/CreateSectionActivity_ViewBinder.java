package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for CreateSectionActivity.
 */
public final class CreateSectionActivity_ViewBinder implements ViewBinder<CreateSectionActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateSectionActivity target, Object source) {
    // Each call makes a fresh binding; keep the returned Unbinder to release the views later.
    return new CreateSectionActivity_ViewBinding<>(target, finder, source);
  }
}
