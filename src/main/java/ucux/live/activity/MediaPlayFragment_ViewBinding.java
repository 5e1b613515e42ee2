package ucux.live.activity;

import android.view.ViewGroup;

import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment_ViewBinding;

/**
 * Binds the fragment's own play group on top of the views bound by
 * BaseMediaPlayerFragment_ViewBinding.
 */
public class MediaPlayFragment_ViewBinding<T extends MediaPlayFragment> extends BaseMediaPlayerFragment_ViewBinding<T> {
  public MediaPlayFragment_ViewBinding(T target, Finder finder, Object source) {
    // The base views are bound first, and a missing one throws before this class binds its own.
    super(target, finder, source);

    // This is the same grp_play id the base binds as mGrpPlay, so both fields hold one view.
    target.mPlayViewGroup = finder.findRequiredViewAsType(source, R.id.grp_play, "field 'mPlayViewGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which clears this.target.
    T target = this.target;
    super.unbind();

    // This runs only if super.unbind() did not throw, so a repeated unbind stops before this line.
    target.mPlayViewGroup = null;
  }
}
