/*
 * Looks up the row's radio button and cover image in source and stores them on the holder, then
 * nulls both on unbind; a second unbind throws because target is cleared the first time.
 */
package ucux.live.activity.livepush;

import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds one category row's radio button and cover.
 */
public class SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding<T extends SelectCourseCategoryActivity.CCAdapter.ChildHolder> implements Unbinder {
  protected T target;

  public SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, so the row
    // layout must contain both views.
    target.rb = finder.findRequiredViewAsType(source, R.id.rb_select, "field 'rb'", RadioButton.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rb = null;
    target.ivCover = null;

    this.target = null;
  }
}
