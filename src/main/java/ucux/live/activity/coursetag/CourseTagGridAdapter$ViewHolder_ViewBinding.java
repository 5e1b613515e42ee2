/*
 * Sets a tag cell holder's ivIcon and tvName from the same-named ids in the source view;
 * construction fails if either is missing or of the wrong type. unbind clears both and the target,
 * so a second call throws IllegalStateException.
 */
package ucux.live.activity.coursetag;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds one tag cell's icon and name.
 */
public class CourseTagGridAdapter$ViewHolder_ViewBinding<T extends CourseTagGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CourseTagGridAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivIcon = finder.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;

    this.target = null;
  }
}
