/*
 * Fills the nine view fields of one past-course row holder from its row view and clears them again
 * on unbind. Every lookup is required: findRequiredViewAsType is given the field name for its
 * error when a view id is missing or the view has another type, so the row layout must contain all
 * nine ids with matching view types.
 */
package ucux.live.activity.livepush;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds one past-live-course row.
 */
public class HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding<T extends HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    // The grp_cover view goes into the field spelled grpConver; the name stands as declared on the
    // holder.
    target.grpConver = finder.findRequiredViewAsType(source, R.id.grp_cover, "field 'grpConver'", RelativeLayout.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.grpCoverText = finder.findRequiredViewAsType(source, R.id.grp_cover_text, "field 'grpCoverText'", RelativeLayout.class);
    target.tvSubsCnt = finder.findRequiredViewAsType(source, R.id.tv_subs_cnt, "field 'tvSubsCnt'", TextView.class);
    target.tvScanCnt = finder.findRequiredViewAsType(source, R.id.tv_scan_cnt, "field 'tvScanCnt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once only; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvDate = null;
    target.ivCover = null;
    target.tvState = null;
    target.grpConver = null;
    target.tvPrice = null;
    target.grpCoverText = null;
    target.tvSubsCnt = null;
    target.tvScanCnt = null;

    // Clearing target is what marks this binding as used up, and it drops the reference to the
    // holder.
    this.target = null;
  }
}
