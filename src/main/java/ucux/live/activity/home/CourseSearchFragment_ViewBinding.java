/*
 * Connects CourseSearchFragment to its inflated root. The grid view serves both as the mGridView
 * field and as the source of item clicks, which are forwarded to onSearchItemClick with parent,
 * view, position and id. The empty and loading panels are then assigned. unbind clears all three
 * fields, removes the item listener and drops the target.
 */
package ucux.live.activity.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseSearchFragment_ViewBinding<T extends CourseSearchFragment> implements Unbinder {
  protected T target;

  private View view2131493124;

  public CourseSearchFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the item-click binding, so castView checks the type of
    // that same view.
    view = finder.findRequiredView(source, R.id.gv_course, "field 'mGridView' and method 'onSearchItemClick'");
    target.mGridView = finder.castView(view, R.id.gv_course, "field 'mGridView'", GridView.class);
    view2131493124 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSearchItemClick(p0, p1, p2, p3);
      }
    });
    target.mGrpEmpty = finder.findRequiredViewAsType(source, R.id.grp_empty, "field 'mGrpEmpty'", LinearLayout.class);
    target.mGrpLoading = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'mGrpLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.mGrpEmpty = null;
    target.mGrpLoading = null;

    ((AdapterView<?>) view2131493124).setOnItemClickListener(null);
    view2131493124 = null;

    this.target = null;
  }
}
