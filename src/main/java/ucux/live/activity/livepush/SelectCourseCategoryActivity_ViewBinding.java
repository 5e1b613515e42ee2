/*
 * Wires a SelectCourseCategoryActivity to the title text, the "more" text, the expandable list and
 * the back view found in source. Clicks on the "more" and back views go through debouncing
 * listeners to onOkClick and onBackClick. unbind then nulls the target fields, detaches both
 * listeners and drops the target.
 */
package ucux.live.activity.livepush;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class SelectCourseCategoryActivity_ViewBinding<T extends SelectCourseCategoryActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the click listener set on the navMore view.
   */
  private View view2131493086;

  private View view2131493073;

  public SelectCourseCategoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    // The untyped lookup is used here because the same view is both cast into tvMore and given a
    // click listener.
    view = finder.findRequiredView(source, R.id.navMore, "field 'tvMore' and method 'onOkClick'");
    target.tvMore = finder.castView(view, R.id.navMore, "field 'tvMore'", TextView.class);
    view2131493086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
    target.mListView = finder.findRequiredViewAsType(source, R.id.elv, "field 'mListView'", ExpandableListView.class);
    // The back view only gets a listener and is never stored on the target.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onBackClick'");
    view2131493073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvMore = null;
    target.mListView = null;

    view2131493086.setOnClickListener(null);
    view2131493086 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
