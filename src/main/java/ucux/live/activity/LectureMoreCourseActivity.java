/*
 * Opens a screen with a single fragment that pages through one lecturer's courses. newIntent takes
 * the lecturer id straight from the calling LectureDetailActivity3 and stores it as the long extra
 * "extra_data". The activity gives its extras to the fragment as arguments, and both refresh
 * directions ask LiveApi for the requested page for that id.
 */
package ucux.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import rx.Observable;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

/**
 * "查看更多" from the lecturer page (LectureDetailActivity3, the caller passed as context): the paged
 * grid of that lecturer's courses.
 */
public class LectureMoreCourseActivity extends BaseReplaceToFragmentActivity {

    public static Intent newIntent(Context context) {
        // The cast fails with ClassCastException for any other kind of context.
        return new Intent(context, LectureMoreCourseActivity.class)
                .putExtra("extra_data", ((LectureDetailActivity3) context).lectureId);
    }

    @Override
    protected Fragment getContentFragment() {
        LecturerCourseFragment fragment = new LecturerCourseFragment();
        // Without these arguments getArguments() would be null and the fragment's
        // getLong("extra_data") calls would throw.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected String getNavigationTitle() {
        return "讲师课程";
    }

    /**
     * Paged grid of GetMoreLecturerCourses.
     */
    public static class LecturerCourseFragment extends BaseCoursePageListFragment {
        @Override
        protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex) {
            // Pull-down and pull-up issue the same request; only the page index given by the base
            // class differs.
            return LiveApi.getMoreLecturerCoursesAsync(getArguments().getLong("extra_data"), currentPageIndex);
        }

        @Override
        protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex) {
            return LiveApi.getMoreLecturerCoursesAsync(getArguments().getLong("extra_data"), currentPageIndex);
        }
    }
}
