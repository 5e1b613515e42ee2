/*
 * Connects CourseHomePageActivity to its layout. The constructor assigns the TabLayout and
 * ViewPager fields and sets debounced click listeners on the back and more views; these forward
 * the clicked view to onNavBackClick and onNavMoreClick. unbind clears the fields, detaches both
 * listeners and then drops the target, after which a second call throws.
 */
package ucux.live.activity.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseHomePageActivity_ViewBinding<T extends CourseHomePageActivity> implements Unbinder {
  protected T target;

  /**
   * The two stored views are the ones given listeners, so unbind can detach from exactly those.
   */
  private View view2131493073;

  private View view2131493086;

  public CourseHomePageActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_course, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_course, "field 'mViewPager'", ViewPager.class);
    // The local view is reused for each clickable lookup, so each result is saved in its own field
    // before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    view2131493073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navMore, "method 'onNavMoreClick'");
    view2131493086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavMoreClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    view2131493073.setOnClickListener(null);
    view2131493073 = null;
    view2131493086.setOnClickListener(null);
    view2131493086 = null;

    this.target = null;
  }
}
