/*
 * Connects an OriginateLiveActivity to its layout. The constructor fills navTitle and mListView
 * and routes list item taps to onCourseSectionItemClick. It also routes clicks on the bottom bar
 * and the back button to their handlers. unbind clears the two fields and detaches all three
 * listeners, and it may run only once per binding.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class OriginateLiveActivity_ViewBinding<T extends OriginateLiveActivity> implements Unbinder {
  protected T target;

  private View view2131493088;

  private View view2131493135;

  private View view2131493073;

  public OriginateLiveActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
    // The list is found as a plain View so the same reference serves both the mListView field and
    // the item listener. A missing view or a type other than ListView throws with the quoted
    // description.
    view = finder.findRequiredView(source, R.id.lv, "field 'mListView' and method 'onCourseSectionItemClick'");
    target.mListView = finder.castView(view, R.id.lv, "field 'mListView'", ListView.class);
    view2131493088 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCourseSectionItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_bottom_root, "method 'onCreateCourseClick'");
    view2131493135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateCourseClick(p0);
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
    // A null target means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navTitle = null;
    target.mListView = null;

    ((AdapterView<?>) view2131493088).setOnItemClickListener(null);
    view2131493088 = null;
    // Clearing every listener releases the anonymous handlers that hold the activity.
    view2131493135.setOnClickListener(null);
    view2131493135 = null;
    view2131493073.setOnClickListener(null);
    view2131493073 = null;

    this.target = null;
  }
}
