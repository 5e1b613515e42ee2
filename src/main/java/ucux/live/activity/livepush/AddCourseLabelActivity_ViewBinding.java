/*
 * Connects the label screen's layout to its activity: each required view is looked up into a
 * field, and the chip area, confirm button, back button and input box are routed to their
 * handlers. Three views get debounced click listeners. The input box gets an editor-action
 * listener that passes the handler's return value straight through, so the handler decides whether
 * the action is consumed. unbind clears fields and listeners and may run only once.
 */
package ucux.live.activity.livepush;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import self.lucio.component.ui.flowlayout.FlowLayout;

import ucux.live.R;

public class AddCourseLabelActivity_ViewBinding<T extends AddCourseLabelActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can detach the listener set on the chip layout.
   */
  private View view2131493062;

  private View view2131493086;

  private View view2131493064;

  /**
   * The back button has no field on the activity; this reference exists only so that unbind can
   * remove its listener.
   */
  private View view2131493073;

  public AddCourseLabelActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the cast and the listener apply
    // to the same view.
    view = finder.findRequiredView(source, R.id.grp_course_label, "field 'mGrpLabel' and method 'onLabelGroupSpaceClickListener'");
    target.mGrpLabel = finder.castView(view, R.id.grp_course_label, "field 'mGrpLabel'", FlowLayout.class);
    view2131493062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabelGroupSpaceClickListener(p0);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.navMore, "field 'tvMore' and method 'onNavOkClick'");
    target.tvMore = finder.castView(view, R.id.navMore, "field 'tvMore'", TextView.class);
    view2131493086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavOkClick(p0);
      }
    });
    target.tvErrorTip = finder.findRequiredViewAsType(source, R.id.tvErrorTip, "field 'tvErrorTip'", TextView.class);
    view = finder.findRequiredView(source, R.id.et_label_input, "field 'etLabelInput' and method 'onLabelInputEnterClick'");
    target.etLabelInput = finder.castView(view, R.id.et_label_input, "field 'etLabelInput'", EditText.class);
    view2131493064 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onLabelInputEnterClick(p0, p1, p2);
      }
    });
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
    // A second unbind call fails because target was cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGrpLabel = null;
    target.tvTitle = null;
    target.tvMore = null;
    target.tvErrorTip = null;
    target.etLabelInput = null;

    view2131493062.setOnClickListener(null);
    view2131493062 = null;
    view2131493086.setOnClickListener(null);
    view2131493086 = null;
    ((TextView) view2131493064).setOnEditorActionListener(null);
    view2131493064 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
