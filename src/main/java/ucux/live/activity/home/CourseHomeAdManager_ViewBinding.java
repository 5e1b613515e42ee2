/*
 * Looks up the ad pager, the indicator dot group and the title view in the source and stores them
 * in the target's fields; unbind sets those fields back to null and can run only once.
 */
package ucux.live.activity.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.live.R;

/**
 * Binds the ad pager, its dot indicator group and the ad title.
 */
public class CourseHomeAdManager_ViewBinding<T extends CourseHomeAdManager> implements Unbinder {
  protected T target;

  public CourseHomeAdManager_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAdViewPager = finder.findRequiredViewAsType(source, R.id.ad_view_pager, "field 'mAdViewPager'", AutoScrollViewPager.class);
    target.mGrpIndicator = finder.findRequiredViewAsType(source, R.id.grp_indicator, "field 'mGrpIndicator'", LinearLayout.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.td_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of the first unbind, a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdViewPager = null;
    target.mGrpIndicator = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
