/*
 * Assigns the live push screen's camera preview, focus indicator, state text, overlay and state
 * views, by resource id, to fields on a BaseLivePushActivity subclass. Every lookup is required,
 * so a layout that lacks one of these ids fails during construction. No listeners are set here, so
 * unbind only clears the eight fields and then target, and a second unbind throws.
 */
package ucux.live.activity.livepush;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import ucux.live.R;
import ucux.live.activity.livepush.view.CameraPreviewFrameView;
import ucux.live.activity.livepush.view.FocusIndicatorRotateLayout;
import ucux.live.activity.livepush.view.LiveStateView;

public class BaseLivePushActivity_ViewBinding<T extends BaseLivePushActivity> implements Unbinder {
  protected T target;

  public BaseLivePushActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpRoot = finder.findRequiredViewAsType(source, R.id.grp_content_root, "field 'grpRoot'", RelativeLayout.class);
    target.grpAspect = finder.findRequiredViewAsType(source, R.id.cameraPreview_afl, "field 'grpAspect'", AspectFrameLayout.class);
    target.cameraSurfaceView = finder.findRequiredViewAsType(source, R.id.cameraPreview_surfaceView, "field 'cameraSurfaceView'", CameraPreviewFrameView.class);
    target.mRotateLayout = finder.findRequiredViewAsType(source, R.id.focus_indicator_rotate_layout, "field 'mRotateLayout'", FocusIndicatorRotateLayout.class);
    // The focus indicator and the overlay are bound as plain views, with no cast to a narrower
    // type.
    target.vFocusIndicator = finder.findRequiredView(source, R.id.focus_indicator, "field 'vFocusIndicator'");
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.vOverlay = finder.findRequiredView(source, R.id.v_overlay, "field 'vOverlay'");
    target.vPhState = finder.findRequiredViewAsType(source, R.id.v_state, "field 'vPhState'", LiveStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpRoot = null;
    target.grpAspect = null;
    target.cameraSurfaceView = null;
    target.mRotateLayout = null;
    target.vFocusIndicator = null;
    target.tvState = null;
    target.vOverlay = null;
    target.vPhState = null;

    this.target = null;
  }
}
