/*
 * Fills CourseDetailActivity's tab bar and player frame from the given source, and clears them
 * again on unbind; unbind can run only once, because it nulls the target.
 */
package ucux.live.activity.detail;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the detail screen's tab bar and the frame that hosts the top player.
 */
public class CourseDetailActivity_ViewBinding<T extends CourseDetailActivity> implements Unbinder {
  protected T target;

  public CourseDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has another type; the string names
    // the field in that error.
    target.mTabMenu = finder.findRequiredViewAsType(source, R.id.tabMenu, "field 'mTabMenu'", TabLayout.class);
    target.grpPlayRoot = finder.findRequiredViewAsType(source, R.id.grpPlayRoot, "field 'grpPlayRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabMenu = null;
    target.grpPlayRoot = null;

    this.target = null;
  }
}
