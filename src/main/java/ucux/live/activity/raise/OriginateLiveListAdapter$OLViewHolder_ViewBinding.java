/*
 * Connects an OLViewHolder to one inflated row. The constructor fills the cover frame, image,
 * date, two titles, subscriber count, action button and state label from the row view, and sends
 * clicks on the action button to onBtnActionClick. unbind nulls those fields and removes the
 * button's listener. Each row gets its own binding, and unbind may run only once.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class OriginateLiveListAdapter$OLViewHolder_ViewBinding<T extends OriginateLiveListAdapter.OLViewHolder> implements Unbinder {
  protected T target;

  private View view2131493271;

  public OriginateLiveListAdapter$OLViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTitle1 = finder.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = finder.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvSubsCnt = finder.findRequiredViewAsType(source, R.id.tv_subs_cnt, "field 'tvSubsCnt'", TextView.class);
    // btnAction is found as a plain View for the listener and then cast to Button. A missing view
    // or one of another type throws with the quoted description.
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onBtnActionClick'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    view2131493271 = view;
    // The debounced listener lets only the first of several quick taps run onBtnActionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnActionClick(p0);
      }
    });
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same row binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpCover = null;
    target.ivCover = null;
    target.tvDate = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvSubsCnt = null;
    target.btnAction = null;
    target.tvState = null;

    view2131493271.setOnClickListener(null);
    view2131493271 = null;

    this.target = null;
  }
}
