package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for AddCourseLabelActivity.LabelHolder.
 */
public final class AddCourseLabelActivity$LabelHolder_ViewBinder implements ViewBinder<AddCourseLabelActivity.LabelHolder> {
  @Override
  public Unbinder bind(Finder finder, AddCourseLabelActivity.LabelHolder target, Object source) {
    // Returns the Unbinder for one label row. Each holder gets its own binding.
    return new AddCourseLabelActivity$LabelHolder_ViewBinding<>(target, finder, source);
  }
}
