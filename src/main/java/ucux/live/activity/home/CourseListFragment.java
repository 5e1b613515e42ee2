/*
 * Pages the courses of one tag: newInstance stores the CourseTag under "extra_data", onCreate
 * reads it back, and both refresh directions call LiveApi.getCourseListByTagIdAsync with the tag's
 * TagID and the page index the base class passes in.
 */
package ucux.live.activity.home;

import android.os.Bundle;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.pb.PageViewModel;

/**
 * Paged grid of the courses of one tag (the tag comes in the arguments under "extra_data").
 */
public class CourseListFragment extends BaseCoursePageListFragment {

    private CourseTag mCourseTag;

    public static CourseListFragment newInstance(CourseTag tag) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both request methods read mCourseTag.TagID, so the fragment has to be created
            // through newInstance.
            mCourseTag = (CourseTag) getArguments().getSerializable("extra_data");
        }
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex) {
        return LiveApi.getCourseListByTagIdAsync(mCourseTag.TagID, currentPageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex) {
        // The same call as pull-down; only the currentPageIndex passed in can differ.
        return LiveApi.getCourseListByTagIdAsync(mCourseTag.TagID, currentPageIndex);
    }
}
