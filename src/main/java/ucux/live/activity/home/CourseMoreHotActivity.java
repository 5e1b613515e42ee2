/*
 * Hosts a paged list of hot courses: the base activity takes its content fragment and title from
 * the two overrides, and the nested fragment requests every page from
 * LiveApi.getMoreHotCourseListAsync with the page index it is given.
 */
package ucux.live.activity.home;

import android.support.v4.app.Fragment;

import rx.Observable;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

/**
 * "More hot courses" from the course home: a paged grid of the hot courses.
 */
public class CourseMoreHotActivity extends BaseReplaceToFragmentActivity {

    @Override
    protected Fragment getContentFragment() {
        return new MoreHotCourseFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "热门课程";
    }

    /**
     * Paged grid of GetMoreHotCourses.
     */
    public static class MoreHotCourseFragment extends BaseCoursePageListFragment {

        @Override
        protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex) {
            return LiveApi.getMoreHotCourseListAsync(currentPageIndex);
        }

        @Override
        protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex) {
            // Identical to the pull-down request; only the currentPageIndex can differ.
            return LiveApi.getMoreHotCourseListAsync(currentPageIndex);
        }
    }
}
