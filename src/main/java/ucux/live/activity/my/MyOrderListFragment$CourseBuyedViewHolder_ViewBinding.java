/*
 * Binds a CourseBuyedViewHolder to the views inside its row. The constructor looks up and casts
 * the cover, title, price, date and both buttons through the Finder, and wires the two buttons to
 * onPayClick and onDelClick. unbind undoes all of it.
 */
package ucux.live.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class MyOrderListFragment$CourseBuyedViewHolder_ViewBinding<T extends MyOrderListFragment.CourseBuyedViewHolder> implements Unbinder {
  protected T target;

  /**
   * The two button views are kept so unbind can detach their click listeners.
   */
  private View view2131493241;

  private View view2131493242;

  public MyOrderListFragment$CourseBuyedViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", TextView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // findRequiredView fails with the quoted description if the id is missing; castView then
    // checks the type before the field is assigned.
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onPayClick'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    view2131493241 = view;
    // Rapid repeated taps are debounced before they reach onPayClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onDelClick'");
    target.btnDel = finder.castView(view, R.id.btn_del, "field 'btnDel'", Button.class);
    view2131493242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvDate = null;
    target.btnPay = null;
    target.btnDel = null;

    // Listeners are removed from the buttons so they no longer reference the holder.
    view2131493241.setOnClickListener(null);
    view2131493241 = null;
    view2131493242.setOnClickListener(null);
    view2131493242 = null;

    this.target = null;
  }
}
