/*
 * Connects CourseDetailFragment's annotated fields and handlers to the views found in a source.
 * The constructor looks up each view by id, assigns it to the target's field, and installs
 * listeners that forward events to the fragment's handler methods. Views that carry listeners are
 * also kept in private fields so unbind can detach those listeners. unbind then nulls every target
 * field and the target itself, and may be called only once.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.ExpandedGridView;

import ucux.live.R;

public class CourseDetailFragment_ViewBinding<T extends CourseDetailFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Views in these fields are kept only so unbind can remove the listeners installed on them.
   */
  private View grpLectureView;
  private View grpScoreContentView;
  private View gvRelateView;
  private View grpFavorRootView;
  private View btnFocusView;
  private View grpShareRootView;

  public CourseDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that failure message.
    target.tvCourseName = finder.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvCourseName'", TextView.class);
    target.tvCourseDesc = finder.findRequiredViewAsType(source, R.id.tv_course_desc, "field 'tvCourseDesc'", TextView.class);
    // A view that backs both a field and a handler is looked up once, then cast for the field and
    // given a listener.
    View view = finder.findRequiredView(source, R.id.grp_lecture_desc, "field 'grpLecture' and method 'onLectureDetailClick'");
    target.grpLecture = finder.castView(view, R.id.grp_lecture_desc, "field 'grpLecture'", ViewGroup.class);
    grpLectureView = view;
    // DebouncingOnClickListener ignores a click that comes right after another debounced click, so
    // a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLectureDetailClick(p0);
      }
    });
    target.rbScore = finder.findRequiredViewAsType(source, R.id.rb_score, "field 'rbScore'", RatingBar.class);
    target.tvScoreValue = finder.findRequiredViewAsType(source, R.id.tv_score_value, "field 'tvScoreValue'", TextView.class);
    view = finder.findRequiredView(source, R.id.grp_score_content, "field 'grpScoreContent' and method 'onMarkScoreClick'");
    target.grpScoreContent = finder.castView(view, R.id.grp_score_content, "field 'grpScoreContent'", RelativeLayout.class);
    grpScoreContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkScoreClick(p0);
      }
    });
    target.tvTipNoScore = finder.findRequiredViewAsType(source, R.id.tv_tip_no_score, "field 'tvTipNoScore'", TextView.class);
    target.tvScoreDesc = finder.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'tvScoreDesc'", TextView.class);
    view = finder.findRequiredView(source, R.id.gv_relate_course, "field 'gvRelate' and method 'onRelateGridItemClick'");
    target.gvRelate = finder.castView(view, R.id.gv_relate_course, "field 'gvRelate'", ExpandedGridView.class);
    gvRelateView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onRelateGridItemClick(p0, p1, p2, p3);
      }
    });
    target.tvRelateTitle = finder.findRequiredViewAsType(source, R.id.tv_relate_course_title, "field 'tvRelateTitle'", TextView.class);
    target.grpRelate = finder.findRequiredViewAsType(source, R.id.grp_relate, "field 'grpRelate'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.grp_favor_root, "field 'grpFavorRoot' and method 'onFavorClick'");
    target.grpFavorRoot = finder.castView(view, R.id.grp_favor_root, "field 'grpFavorRoot'", LinearLayout.class);
    grpFavorRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavorClick(p0);
      }
    });
    target.grpDownloadRoot = finder.findRequiredViewAsType(source, R.id.grp_download_root, "field 'grpDownloadRoot'", ViewGroup.class);
    target.ivFavor = finder.findRequiredViewAsType(source, R.id.iv_favor, "field 'ivFavor'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_buy_now, "field 'btnFocus' and method 'onFocusButtonClick'");
    target.btnFocus = finder.castView(view, R.id.btn_buy_now, "field 'btnFocus'", Button.class);
    btnFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFocusButtonClick(p0);
      }
    });
    target.ivCnyTag = finder.findRequiredViewAsType(source, R.id.iv_cny_tag, "field 'ivCnyTag'", ImageView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // The share group has a handler but no field in the fragment, so it is only looked up and
    // given a listener.
    view = finder.findRequiredView(source, R.id.grp_share_root, "method 'onShareClick'");
    grpShareRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind is rejected here, before it would fail on the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvCourseName = null;
    target.tvCourseDesc = null;
    target.grpLecture = null;
    target.rbScore = null;
    target.tvScoreValue = null;
    target.grpScoreContent = null;
    target.tvTipNoScore = null;
    target.tvScoreDesc = null;
    target.gvRelate = null;
    target.tvRelateTitle = null;
    target.grpRelate = null;
    target.grpFavorRoot = null;
    target.grpDownloadRoot = null;
    target.ivFavor = null;
    target.btnFocus = null;
    target.ivCnyTag = null;
    target.tvPrice = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that refer to the target.
    grpLectureView.setOnClickListener(null);
    grpLectureView = null;
    grpScoreContentView.setOnClickListener(null);
    grpScoreContentView = null;
    ((AdapterView<?>) gvRelateView).setOnItemClickListener(null);
    gvRelateView = null;
    grpFavorRootView.setOnClickListener(null);
    grpFavorRootView = null;
    btnFocusView.setOnClickListener(null);
    btnFocusView = null;
    grpShareRootView.setOnClickListener(null);
    grpShareRootView = null;

    this.target = null;
  }
}
