/*
 * Screen for the courses the user subscribes to. The activity provides the navigation title and a
 * ListFragment whose only job is to name the request that its paged base class issues.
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
 * My subscribed courses: paged grid of GetUserFollowCourses.
 */
public class MySubscribeCourseListActivity extends BaseReplaceToFragmentActivity {

    @Override
    protected Fragment getContentFragment() {
        return new ListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的订阅";
    }

    public static class ListFragment extends BaseCoursePageListFragment {

        /**
         * Both the refresh hook and the load-more hook request subscribed courses from the same
         * endpoint. The two differ only in the page index supplied by the base class.
         */
        @Override
        protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex) {
            return LiveApi.getUserSubscribedCoursesListAsync(currentPageIndex);
        }

        @Override
        protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex) {
            return LiveApi.getUserSubscribedCoursesListAsync(currentPageIndex);
        }
    }
}
