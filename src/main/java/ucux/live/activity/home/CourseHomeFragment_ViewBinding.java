/*
 * Wires a CourseHomeFragment's layout into its fields. The constructor looks up the ad container
 * and two ExpandedGridViews by id and stores them on the target. It also attaches a debounced
 * click listener to the more-hot-course view, which calls onMoreHotCourseClick. unbind reverses
 * this by nulling the target's fields and the listener, and it can succeed only once per binding.
 */
package ucux.live.activity.home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.ExpandedGridView;

import ucux.live.R;

public class CourseHomeFragment_ViewBinding<T extends CourseHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind detaches the click listener from the same view it was set on.
   */
  private View view2131493128;

  public CourseHomeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mGrpAdRoot = finder.findRequiredViewAsType(source, R.id.grp_course_ad_root, "field 'mGrpAdRoot'", FrameLayout.class);
    target.mGridHotCourse = finder.findRequiredViewAsType(source, R.id.gv_hot_course, "field 'mGridHotCourse'", ExpandedGridView.class);
    target.mGridRcmdCourse = finder.findRequiredViewAsType(source, R.id.gv_rcmd_course, "field 'mGridRcmdCourse'", ExpandedGridView.class);
    view = finder.findRequiredView(source, R.id.tv_more_hot_course, "method 'onMoreHotCourseClick'");
    view2131493128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreHotCourseClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGrpAdRoot = null;
    target.mGridHotCourse = null;
    target.mGridRcmdCourse = null;

    view2131493128.setOnClickListener(null);
    view2131493128 = null;

    this.target = null;
  }
}
