/*
 * Shows HistoryLiveCourseFragment under the title 历史直播 through the base activity's two overrides.
 */
package ucux.live.activity.livepush;

import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * 历史直播: the courses the user gave as lecturer (HistoryLiveCourseFragment).
 */
public class HistoryLiveCourseActivity extends BaseReplaceToFragmentActivity {

    @Override
    protected Fragment getContentFragment() {
        return new HistoryLiveCourseFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "历史直播";
    }
}
