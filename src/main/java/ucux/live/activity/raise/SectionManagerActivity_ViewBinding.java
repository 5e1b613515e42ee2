/*
 * Wires SectionManagerActivity to its layout: navTitle and mRecycleView are filled, and clicks on
 * the bottom group, the commit button and the back button are routed to their handler methods
 * through DebouncingOnClickListener. unbind undoes this by clearing the fields and every listener
 * it set, and works only once.
 */
package ucux.live.activity.raise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class SectionManagerActivity_ViewBinding<T extends SectionManagerActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so unbind can remove its listener later.
   */
  private View view2131493135;

  private View view2131493149;

  private View view2131493073;

  public SectionManagerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, using the given
    // description in its message.
    target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
    target.mRecycleView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mRecycleView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.grp_bottom_root, "method 'onNewSectionBtnClick'");
    view2131493135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewSectionBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onCommitBtnClick'");
    view2131493149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitBtnClick(p0);
      }
    });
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
    // The first unbind nulls target, so a second call fails here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navTitle = null;
    target.mRecycleView = null;

    view2131493135.setOnClickListener(null);
    view2131493135 = null;
    view2131493149.setOnClickListener(null);
    view2131493149 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
