/*
 * Wires a label chip's views to its holder: the text and delete icon are looked up into the
 * holder's fields, and debounced taps on the chip's group view go to onLabelClick; unbind undoes
 * all of this once.
 */
package ucux.live.activity.livepush;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class AddCourseLabelActivity$LabelHolder_ViewBinding<T extends AddCourseLabelActivity.LabelHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View view2131493249;

  public AddCourseLabelActivity$LabelHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_label, "field 'tvContent'", TextView.class);
    target.ivDel = finder.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    view2131493249 = finder.findRequiredView(source, R.id.grp_label, "method 'onLabelClick'");
    view2131493249.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.ivDel = null;

    view2131493249.setOnClickListener(null);
    view2131493249 = null;

    this.target = null;
  }
}
