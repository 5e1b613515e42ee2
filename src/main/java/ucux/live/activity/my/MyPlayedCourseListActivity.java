/*
 * Screen listing courses the user has watched. The activity gives the title and the fragment; the
 * fragment only chooses the request that the paged course list base class sends and displays.
 */
package ucux.live.activity.my;

import android.support.v4.app.Fragment;

import rx.Observable;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

/**
 * Courses I have watched: paged grid of GetUserPlayedCourses.
 */
public class MyPlayedCourseListActivity extends BaseReplaceToFragmentActivity {

    @Override
    protected Fragment getContentFragment() {
        return new ListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "观看记录";
    }

    public static class ListFragment extends BaseCoursePageListFragment {

        /**
         * Pull-down refresh and load-more both go to the same watch-history endpoint. Only the
         * page index handed in by the base class differs.
         */
        @Override
        protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex) {
            return LiveApi.getUserPlayedCoursesListAsync(currentPageIndex);
        }

        @Override
        protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex) {
            return LiveApi.getUserPlayedCoursesListAsync(currentPageIndex);
        }
    }
}
