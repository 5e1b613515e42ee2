/*
 * Gives each course-detail tab fragment a typed link to its host and a root view that survives
 * view recreation. onAttach checks and stores the host, and onDetach clears it, so subclasses may
 * use mListener only between those two calls. onCreateView builds the view once through the two
 * abstract hooks. onDestroyView detaches that view from its old parent so the same view can be
 * returned again.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ucux.frame.activity.base.BaseFragment;

/**
 * Base of the fragments shown inside CourseDetailActivity: the host must implement
 * ICourseDetailActivityListener. The view is built once and kept across view recreation.
 */
public abstract class BaseCourseDetailFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach; subclasses call it from initViews, which runs after
     * attach in the fragment lifecycle.
     */
    protected ICourseDetailActivityListener mListener;
    protected View mRootView;

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View rootView);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ICourseDetailActivityListener)) {
            throw new RuntimeException("CourseDetailActivity must implement ICourseDetailActivityListener");
        }
        mListener = (ICourseDetailActivityListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises. Later calls, for example after a hidden
        // fragment's view was destroyed, return the same view with its state intact.
        if (mRootView == null) {
            mRootView = onCreateContentView(inflater, container, savedInstanceState);
            initViews(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the kept view is removed from its old one here;
        // otherwise the next onCreateView would return a view that still has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }
}
