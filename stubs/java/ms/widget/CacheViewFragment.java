// Stand-in for the unserved ms.widget library's CacheViewFragment: a fragment that builds its view once and reuses it.
package ms.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first onCreateView builds the view with onCreateContentView and initViews; later calls
 * return that same view, detached from its old parent, so its state survives view destruction.
 */
public abstract class CacheViewFragment extends Fragment {

    /** The cached root view, set before initViews runs. */
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = onCreateContentView(inflater, container, savedInstanceState);
            initViews(mRootView);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Called once, with the newly built root view. */
    protected abstract void initViews(View view);

    /** This fragment keeps its view after onDestroyView. */
    public boolean isCacheView() {
        return true;
    }
}
