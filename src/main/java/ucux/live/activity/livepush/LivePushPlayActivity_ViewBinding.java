/*
 * Binds the four view fields of LivePushPlayActivity to their layout views by ID, and clears them
 * again on unbind.
 */
package ucux.live.activity.livepush;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;
import ucux.live.activity.livepush.view.LiveStateView;

public class LivePushPlayActivity_ViewBinding<T extends LivePushPlayActivity> implements Unbinder {
  protected T target;

  public LivePushPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup needs a view with this ID and type, and the quoted field name appears in the
    // error when one is missing.
    target.mRootView = finder.findRequiredViewAsType(source, R.id.grp_content_root, "field 'mRootView'", RelativeLayout.class);
    target.mPlayView = finder.findRequiredViewAsType(source, R.id.pl_video_view, "field 'mPlayView'", PLVideoTextureView.class);
    target.grpLoadingView = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'grpLoadingView'", LinearLayout.class);
    target.mLiveStateView = finder.findRequiredViewAsType(source, R.id.v_state, "field 'mLiveStateView'", LiveStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first unbind sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootView = null;
    target.mPlayView = null;
    target.grpLoadingView = null;
    target.mLiveStateView = null;

    this.target = null;
  }
}
