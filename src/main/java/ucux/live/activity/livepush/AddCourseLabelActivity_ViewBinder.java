package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for AddCourseLabelActivity.
 */
public final class AddCourseLabelActivity_ViewBinder implements ViewBinder<AddCourseLabelActivity> {
  @Override
  public Unbinder bind(Finder finder, AddCourseLabelActivity target, Object source) {
    // Returns the Unbinder that clears this activity's bound views. Each call makes a new binding.
    return new AddCourseLabelActivity_ViewBinding<>(target, finder, source);
  }
}
