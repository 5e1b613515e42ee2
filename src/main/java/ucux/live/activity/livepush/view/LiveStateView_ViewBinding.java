/*
 * Fills LiveStateView's message text, right-hand group, retry icon and loading spinner from source
 * with typed required lookups; no listeners are attached. unbind nulls the same four fields and
 * drops the target.
 */
package ucux.live.activity.livepush.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class LiveStateView_ViewBinding<T extends LiveStateView> implements Unbinder {
  protected T target;

  public LiveStateView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvContent = finder.findRequiredViewAsType(source, R.id.v_ph_msg, "field 'tvContent'", TextView.class);
    target.grpRight = finder.findRequiredViewAsType(source, R.id.grp_ph_right, "field 'grpRight'", FrameLayout.class);
    target.ivRetry = finder.findRequiredViewAsType(source, R.id.v_ph_retry, "field 'ivRetry'", ImageView.class);
    target.pbLoading = finder.findRequiredViewAsType(source, R.id.v_ph_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.grpRight = null;
    target.ivRetry = null;
    target.pbLoading = null;

    this.target = null;
  }
}
