/*
 * Binds the popup's list view to mListView and routes its item clicks to onMenuItemClick; the view
 * is also kept in viewListView so unbind can remove the click listener after the target's field is
 * nulled.
 */
package ucux.live.activity.livepush.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the menu list and its item-click handler; unbind detaches the listener.
 */
public class LiveMoreMenuPopwin_ViewBinding<T extends LiveMoreMenuPopwin> implements Unbinder {
  protected T target;

  private View viewListView;

  public LiveMoreMenuPopwin_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView' and method 'onMenuItemClick'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'", ListView.class);
    // Kept separately because unbind nulls mListView first and still needs the view to detach the
    // listener.
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMenuItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    // Cleared with the listener, so this binding holds no view after unbind.
    viewListView = null;

    this.target = null;
  }
}
