/*
 * Extends the base search binding with a debounced click listener on the search view that calls
 * onSearchViewClick. The superclass binds the inherited views first, and unbind undoes both
 * layers.
 */
package ucux.live.activity.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseSearchActivity_ViewBinding;

public class CourseSearchActivity_ViewBinding<T extends CourseSearchActivity> extends BaseSearchActivity_ViewBinding<T> {
  private View view2131493075;

  public CourseSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    // Base bindings come first so the inherited fields are set before this class adds its own
    // listener.
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.nav_search, "method 'onSearchViewClick'");
    view2131493075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Base cleanup runs first, and then this class detaches and drops its own search-view
    // listener.
    super.unbind();

    view2131493075.setOnClickListener(null);
    view2131493075 = null;
  }
}
