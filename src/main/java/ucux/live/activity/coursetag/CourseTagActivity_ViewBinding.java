/*
 * Binds CourseTagActivity's title TextView and ListView by id, and gives the back view a debounced
 * click listener that calls onNavBackClick. Unlike the search binding, the back view is never
 * stored on the activity. It is held only here so that unbind can detach its listener. unbind
 * nulls both fields, detaches the listener and throws if it is called a second time.
 */
package ucux.live.activity.coursetag;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseTagActivity_ViewBinding<T extends CourseTagActivity> implements Unbinder {
  protected T target;

  private View view2131493073;

  public CourseTagActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    target.mListView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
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
    // Guards against unbinding twice, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mListView = null;

    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
