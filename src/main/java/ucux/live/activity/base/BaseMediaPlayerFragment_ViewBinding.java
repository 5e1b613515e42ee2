/*
 * Wires the player fragment's loading view, play group and video view from required ids, and
 * unbind releases them. grpLoading is taken as a plain View, with no type check.
 * MediaPlayFragment_ViewBinding extends this class and binds grp_play again into its own field.
 */
package ucux.live.activity.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;

/**
 * Binds the loading indicator, the play group and the video view shared by every player fragment.
 */
public class BaseMediaPlayerFragment_ViewBinding<T extends BaseMediaPlayerFragment> implements Unbinder {
  /**
   * Protected so MediaPlayFragment_ViewBinding can read it before calling this unbind, which sets
   * it to null.
   */
  protected T target;

  public BaseMediaPlayerFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpLoading = finder.findRequiredView(source, R.id.pb_loading, "field 'grpLoading'");
    target.mGrpPlay = finder.findRequiredViewAsType(source, R.id.grp_play, "field 'mGrpPlay'", ViewGroup.class);
    target.mPlayView = finder.findRequiredViewAsType(source, R.id.play_video, "field 'mPlayView'", PLVideoTextureView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpLoading = null;
    target.mGrpPlay = null;
    target.mPlayView = null;

    this.target = null;
  }
}
