/*
 * Assigns the fragment's pull-to-refresh grid and empty-state image from required ids in the
 * source view when constructed. unbind nulls both fields, then the target, after which another
 * unbind call throws IllegalStateException.
 */
package ucux.live.activity.base;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import ucux.live.R;

/**
 * Binds the course grid and its empty-state image.
 */
public class BaseCoursePageListFragment_ViewBinding<T extends BaseCoursePageListFragment> implements Unbinder {
  protected T target;

  public BaseCoursePageListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mGridView = finder.findRequiredViewAsType(source, R.id.grid_ct_list, "field 'mGridView'", PullToRefreshGridView.class);
    target.ivEmtpy = finder.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmtpy'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.ivEmtpy = null;

    this.target = null;
  }
}
