/*
 * Connects a CreateSectionActivity to its layout. The constructor looks up each required view
 * through the Finder and stores it in the activity's fields. It also hooks four views to the
 * activity's click handlers. unbind reverses all of this. The constructor must run before any
 * bound field is read, and unbind may run only once; after it, the activity's fields are null
 * again.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class CreateSectionActivity_ViewBinding<T extends CreateSectionActivity> implements Unbinder {
  /**
   * The bound activity is kept here so unbind can clear it; a null value marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * The four clickable views are held in these fields so unbind can remove their listeners even
   * after the activity's own fields have been cleared.
   */
  private View view2131493086;

  private View view2131493121;

  private View view2131493123;

  private View view2131493073;

  public CreateSectionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
    // navMore is found once as a plain View and then cast to TextView. A missing view or a wrong
    // type throws with the quoted description, so a layout mismatch fails at bind time rather than
    // later.
    view = finder.findRequiredView(source, R.id.navMore, "field 'navMore' and method 'onSaveClick'");
    target.navMore = finder.castView(view, R.id.navMore, "field 'navMore'", TextView.class);
    view2131493086 = view;
    // DebouncingOnClickListener drops clicks that come right after another, so a quick double tap
    // on save reaches onSaveClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.grpChargeRoot = finder.findRequiredViewAsType(source, R.id.grp_charge_root, "field 'grpChargeRoot'", RelativeLayout.class);
    target.rgType = finder.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", RadioGroup.class);
    target.grpDate = finder.findRequiredViewAsType(source, R.id.grp_date, "field 'grpDate'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onTimeClick'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    view2131493121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onDateClick'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    view2131493123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    // navBack gets only a click handler and no field, so unbind has nothing to null for it on the
    // activity.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    view2131493073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navTitle = null;
    target.navMore = null;
    target.etName = null;
    target.grpChargeRoot = null;
    target.rgType = null;
    target.grpDate = null;
    target.tvTime = null;
    target.tvDate = null;

    // Removing each listener drops the anonymous handler, which holds the activity, so the views
    // no longer keep it reachable.
    view2131493086.setOnClickListener(null);
    view2131493086 = null;
    view2131493121.setOnClickListener(null);
    view2131493121 = null;
    view2131493123.setOnClickListener(null);
    view2131493123 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
