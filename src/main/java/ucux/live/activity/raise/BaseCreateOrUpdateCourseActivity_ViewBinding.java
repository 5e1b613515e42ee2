/*
 * Binds BaseCreateOrUpdateCourseActivity's annotated fields to views in its layout and wires its
 * click handlers. The constructor looks up each id through the Finder and casts the view into the
 * target's field. For clickable views it also attaches a DebouncingOnClickListener that forwards
 * to the matching handler, and stores the view so the listener can be detached later. unbind
 * undoes this: it nulls every bound field, removes every listener it set, and clears target so a
 * second call throws IllegalStateException.
 */
package ucux.live.activity.raise;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class BaseCreateOrUpdateCourseActivity_ViewBinding<T extends BaseCreateOrUpdateCourseActivity> implements Unbinder {
  /**
   * The activity whose fields and handlers are bound; null after unbind.
   */
  protected T target;

  /**
   * Each of these fields keeps a view that got a click listener, so unbind can remove the listener
   * even from views with no matching field, such as navBack.
   */
  private View view2131493086;

  private View view2131493090;

  private View view2131493091;

  private View view2131493109;

  private View view2131493114;

  private View view2131493062;

  private View view2131493095;

  private View view2131493102;

  private View view2131493073;

  public BaseCreateOrUpdateCourseActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType fail with the given description when an id is
    // missing from the layout or has the wrong type, so the layout must contain every id used
    // here.
    target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
    // navMore is both a field and a click target, so it is found once, cast into the field and
    // then given a listener.
    view = finder.findRequiredView(source, R.id.navMore, "field 'navMore' and method 'onNavMoreClick'");
    target.navMore = finder.castView(view, R.id.navMore, "field 'navMore'", ImageView.class);
    view2131493086 = view;
    // The debouncing listener ignores clicks that come too soon after the previous one, so a
    // double tap does not run a handler such as onNextButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavMoreClick(p0);
      }
    });
    target.mScrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    // The cover image and the add-cover group both forward to onImageCoverClick, so either one
    // opens the image picker.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onImageCoverClick'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    view2131493090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCoverClick(p0);
      }
    });
    target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvCategory = finder.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.etPrice = finder.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    view = finder.findRequiredView(source, R.id.grp_cover, "field 'grpAddCover' and method 'onImageCoverClick'");
    target.grpAddCover = finder.castView(view, R.id.grp_cover, "field 'grpAddCover'", LinearLayout.class);
    view2131493091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCoverClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_section, "field 'grpSection' and method 'onSectionClick'");
    target.grpSection = finder.castView(view, R.id.grp_section, "field 'grpSection'", RelativeLayout.class);
    view2131493109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionClick(p0);
      }
    });
    target.tvSection = finder.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextButtonClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131493114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.grpState = finder.findRequiredViewAsType(source, R.id.grp_course_heart_tip, "field 'grpState'", RelativeLayout.class);
    // The label, category, info and back rows have no fields; only their views are kept, for
    // unbind.
    view = finder.findRequiredView(source, R.id.grp_course_label, "method 'onCourseLabelClick'");
    view2131493062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCourseLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_course_category, "method 'onCategoryClick'");
    view2131493095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_course_info, "method 'onInfoClick'");
    view2131493102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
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
    // Guards against a repeated unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first; the stored views stay reachable until their listeners are removed
    // below.
    target.navTitle = null;
    target.navMore = null;
    target.mScrollView = null;
    target.ivCover = null;
    target.etName = null;
    target.tvCategory = null;
    target.etPrice = null;
    target.tvInfo = null;
    target.tvTag = null;
    target.grpAddCover = null;
    target.grpSection = null;
    target.tvSection = null;
    target.btnNext = null;
    target.tvState = null;
    target.grpState = null;

    view2131493086.setOnClickListener(null);
    view2131493086 = null;
    view2131493090.setOnClickListener(null);
    view2131493090 = null;
    view2131493091.setOnClickListener(null);
    view2131493091 = null;
    view2131493109.setOnClickListener(null);
    view2131493109 = null;
    view2131493114.setOnClickListener(null);
    view2131493114 = null;
    view2131493062.setOnClickListener(null);
    view2131493062 = null;
    view2131493095.setOnClickListener(null);
    view2131493095 = null;
    view2131493102.setOnClickListener(null);
    view2131493102 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
