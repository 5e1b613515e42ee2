/*
 * ButterKnife view binder for LectureDetailActivity. The constructor assigns the title and grid
 * fields and makes navBack clicks call onNavBackClick through a debouncing listener. unbind clears
 * both fields and the listener, and it throws if run twice.
 */
package ucux.live.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.util.PullToFreshHeaderGridView;

public class LectureDetailActivity_ViewBinding<T extends LectureDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the navBack view so that unbind can detach its listener.
   */
  private View view2131493073;

  public LectureDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    // The layout's gv_course must be a PullToFreshHeaderGridView, otherwise binding throws.
    target.gvCourse = finder.findRequiredViewAsType(source, R.id.gv_course, "field 'gvCourse'", PullToFreshHeaderGridView.class);
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    view2131493073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.gvCourse = null;

    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
