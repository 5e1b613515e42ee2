/*
 * Looks up the required grp_navbar view into the activity's grpNavBar when constructed and clears
 * it on unbind; target doubles as the bound flag, so a second unbind throws.
 */
package ucux.live.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the navigation bar that the full-screen player shows and hides.
 */
public class MediaPlayActivity_ViewBinding<T extends MediaPlayActivity> implements Unbinder {
  protected T target;

  public MediaPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpNavBar = finder.findRequiredViewAsType(source, R.id.grp_navbar, "field 'grpNavBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpNavBar = null;

    this.target = null;
  }
}
