/*
 * Wires one section row to its layout: itemRoot, tvName and tvState are filled, clicks on the
 * content group go to onItemClickListener, and clicks on bottom_wrapper go to
 * onDeleteClickListener. unbind clears those fields and both listeners and throws
 * IllegalStateException if it is called a second time.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.daimajia.swipe.SwipeLayout;

import ucux.live.R;

public class SectionMgrListAdapter$SMViewHolder_ViewBinding<T extends SectionMgrListAdapter.SMViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the listener from the same view it was set on.
   */
  private View view2131493067;

  private View view2131493261;

  public SectionMgrListAdapter$SMViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.itemRoot = finder.findRequiredViewAsType(source, R.id.grp_item_root, "field 'itemRoot'", SwipeLayout.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    // The content group, not the whole swipe layout, takes the row tap, so the revealed bottom
    // view keeps its own delete click.
    view = finder.findRequiredView(source, R.id.grp_content_root, "method 'onItemClickListener'");
    view2131493067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_wrapper, "method 'onDeleteClickListener'");
    view2131493261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, which makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemRoot = null;
    target.tvName = null;
    target.tvState = null;

    view2131493067.setOnClickListener(null);
    view2131493067 = null;
    view2131493261.setOnClickListener(null);
    view2131493261 = null;

    this.target = null;
  }
}
