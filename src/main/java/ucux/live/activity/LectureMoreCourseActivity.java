package ucux.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.activity.home.CourseMoreHotActivity;

/**
 * "查看更多热门课程" from the lecturer page: the caller passes no lecturer, so it shows the paged
 * grid of hot courses.
 */
public class LectureMoreCourseActivity extends BaseReplaceToFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LectureMoreCourseActivity.class);
    }

    @Override
    protected Fragment getContentFragment() {
        return new CourseMoreHotActivity.MoreHotCourseFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "更多热门课程";
    }
}
