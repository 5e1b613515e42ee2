/*
 * Shows the course list for one tag. onCreate reads a CourseTag from the intent extra
 * "extra_data", sets the title bar text to the tag's name, and places a CourseListFragment for
 * that tag into the content container. The back view finishes the activity.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.CourseTag;

public class CourseListActivity extends BaseActivityWithSkin {
    @BindView(R.id.navTitle)
    TextView tvTitle;

    CourseTag mCourseTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_replace_to_fragment);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            // The extra must be a CourseTag. If it is missing, initViews fails on getTagName, and
            // the error is handled by onActivityLoadError.
            mCourseTag=(CourseTag) getIntent().getSerializableExtra("extra_data");
            initViews();
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the theme colour to the status bar whenever the skin changes.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText(mCourseTag.getTagName());

        Fragment fragment= CourseListFragment.newInstance(mCourseTag);
        FragmentManager fm=this.getSupportFragmentManager();
        FragmentTransaction ft =fm.beginTransaction();
        // replace rather than add, so any fragment already in grp_content is swapped out instead
        // of stacked.
        ft.replace(R.id.grp_content,fragment);
        ft.commit();
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View view){
        this.finish();
    }
}
