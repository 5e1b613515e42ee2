/*
 * Binds the shared search screen's views onto a BaseSearchActivity and releases them again. The
 * constructor looks up the input field, the search button, the back view and the content frame by
 * id and stores each one in a field of the target. It also puts a debounced click listener on the
 * back view that calls onBackClick. unbind sets those fields back to null, removes the listener
 * and ends the binding.
 */
package ucux.live.activity.base;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class BaseSearchActivity_ViewBinding<T extends BaseSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps its own reference to the back view, because unbind clears target.navBack before it
   * removes the listener.
   */
  private View view2131493073;

  public BaseSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.navInput = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navInput'", EditText.class);
    target.navSearch = finder.findRequiredViewAsType(source, R.id.nav_search, "field 'navSearch'", TextView.class);
    view = finder.findRequiredView(source, R.id.navBack, "field 'navBack' and method 'onBackClick'");
    target.navBack = view;
    view2131493073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.grpContent = finder.findRequiredViewAsType(source, R.id.grp_content, "field 'grpContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navInput = null;
    target.navSearch = null;
    target.navBack = null;
    target.grpContent = null;

    // Removing the listener drops the anonymous class, which still holds target, so the view no
    // longer keeps the activity reachable.
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
