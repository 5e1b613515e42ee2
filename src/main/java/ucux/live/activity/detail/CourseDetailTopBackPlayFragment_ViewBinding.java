/*
 * Butter Knife view binding for the back-play fragment: after the base binding fills the inherited
 * fields, it looks up each required view by id, assigns the fragment's fields, and attaches
 * debounced click listeners that call onPlayButtonClick, onRetryClick and onNavBackClick. The
 * clicked views are also kept here so unbind can detach their listeners and release every
 * reference it set.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment_ViewBinding;
import ucux.live.activity.livepush.view.LiveStateView;

public class CourseDetailTopBackPlayFragment_ViewBinding<T extends CourseDetailTopBackPlayFragment> extends BaseMediaPlayerFragment_ViewBinding<T> {
  /**
   * Held only so unbind can remove the click listener from the play button.
   */
  private View playNowView;

  private View retryStateView;

  private View navBackView;

  /**
   * The description strings are used in the error that findRequiredView raises when an id is
   * missing from the inflated layout.
   */
  public CourseDetailTopBackPlayFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCover'", ImageView.class);
    View view;
    // The play button is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and given the listener.
    view = finder.findRequiredView(source, R.id.btn_play_now, "field 'btnPlayCover' and method 'onPlayButtonClick'");
    target.btnPlayCover = finder.castView(view, R.id.btn_play_now, "field 'btnPlayCover'", ImageButton.class);
    playNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayButtonClick(clickedView);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    target.mPlayViewGroup = finder.findRequiredViewAsType(source, R.id.mc_play_grp, "field 'mPlayViewGroup'", ViewGroup.class);
    view = finder.findRequiredView(source, R.id.v_state, "field 'retryView' and method 'onRetryClick'");
    target.retryView = finder.castView(view, R.id.v_state, "field 'retryView'", LiveStateView.class);
    retryStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
    // navBack has no field; it is found only to attach the back handler.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNavBackClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.grpCover = null;
    target.ivCover = null;
    target.btnPlayCover = null;
    target.tvTitle = null;
    target.mPlayViewGroup = null;
    target.retryView = null;

    playNowView.setOnClickListener(null);
    playNowView = null;
    retryStateView.setOnClickListener(null);
    retryStateView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
