/*
 * ButterKnife view binder for LectureDetailActivity3. The constructor assigns six required views
 * to target fields and attaches debouncing click listeners: tv_more_hot_course calls
 * onMoreCourseClick and navBack calls onNavBackClick. unbind nulls every field, removes both
 * listeners and drops the target, and it throws if called again.
 */
package ucux.live.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.CircleImageView;
import ms.view.ExpandedGridView;

import ucux.live.R;

public class LectureDetailActivity3_ViewBinding<T extends LectureDetailActivity3> implements Unbinder {
  protected T target;

  /**
   * Keeps the tv_more_hot_course view so that unbind can remove its listener.
   */
  private View view2131493128;

  /**
   * Keeps the navBack view for the same reason.
   */
  private View view2131493073;

  public LectureDetailActivity3_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    target.gvCourse = finder.findRequiredViewAsType(source, R.id.gv_course, "field 'gvCourse'", ExpandedGridView.class);
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvName'", TextView.class);
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_lecture_desc, "field 'tvDesc'", TextView.class);
    // This view is both a bound field and a click target. It is therefore found once with
    // findRequiredView and then type-checked with castView, which throws if the view is not a
    // TextView.
    view = finder.findRequiredView(source, R.id.tv_more_hot_course, "field 'tvMoreCourse' and method 'onMoreCourseClick'");
    target.tvMoreCourse = finder.castView(view, R.id.tv_more_hot_course, "field 'tvMoreCourse'", TextView.class);
    view2131493128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreCourseClick(p0);
      }
    });
    // The shared local view is reused for the second lookup. The previous view is already saved in
    // its own field.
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
    // A null target means the bindings were already cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.gvCourse = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvMoreCourse = null;

    // The listener is detached before the reference is dropped, so the view no longer points back
    // into the activity.
    view2131493128.setOnClickListener(null);
    view2131493128 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
