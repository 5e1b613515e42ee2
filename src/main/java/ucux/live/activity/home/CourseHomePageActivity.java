/*
 * Shows course categories as scrollable tabs over a ViewPager. onCreate inflates the layout, binds
 * the views and calls initData, which fetches course tags asynchronously behind a loading dialog.
 * The fetched list is filtered by CourseTagBiz and passed to setupTabLayout, which builds a fresh
 * CourseHomePagerAdapter and links the tabs to the pager. If loading fails, an error dialog
 * appears whose button closes the activity. The back view finishes the screen, and the more view
 * opens CourseTagActivity.
 */
package ucux.live.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.activity.coursetag.CourseTagActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;

public class CourseHomePageActivity extends BaseActivityWithSkin {
    /**
     * Alias for this activity, used inside the anonymous subscriber and listeners, where this
     * would refer to the anonymous object.
     */
    Activity mActivity = this;
    @BindView(R.id.tab_course)
    TabLayout mTabLayout;

    @BindView(R.id.vp_course)
    ViewPager mViewPager;

    CourseHomePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from view binding, goes to
        // AppUtil.onActivityLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_home_page);
            applyThemeColorStatusBar();
            // Binding must follow setContentView so that the tab and pager views exist to be
            // found.
            ButterKnife.bind(mActivity);

            initData();
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtil.onActivityLoadError(mActivity, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Reapplied after a skin change so the status bar follows the new theme colour.
        applyThemeColorStatusBar();
    }


    private void initData() {
        // The subscription is handed to addSubscription right after it is created.
        Subscription subs=LiveApi.getCourseTagsAsync()
                .compose(new MSApi.ApiSchedulers<List<CourseTag>>())
                .subscribe(new Subscriber<List<CourseTag>>() {
                    // Shown in onStart and reused by onCompleted and onError, so both of those
                    // rely on onStart having set it.
                    SweetAlertDialog dialog=null;
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog=AppUtil.showLoading(mActivity,"正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Turns the loading dialog into an error dialog showing the exception's
                        // message; its exit button dismisses the dialog and finishes the activity.
                        AppUtil.toError(dialog,
                                ExceptionUtil.getMessage(e),
                                new SweetAlertDialog.OnSweetClickListener(){
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        mActivity.finish();
                                    }
                                },
                                "退出",
                                false);
                    }

                    @Override
                    public void onNext(List<CourseTag> courseTags) {
                        // Only tags kept by CourseTagBiz.filterCourseTagForMenu become tabs; if
                        // the filter keeps none, setupTabLayout throws.
                        setupTabLayout(CourseTagBiz.filterCourseTagForMenu(courseTags));
                    }
                });
        addSubscription(subs);
    }

    void setupTabLayout(List<? extends ICourseTag> datas) throws RuntimeException{
        // Null and empty are treated alike. For example, a filtered list of 0 tags throws with a
        // message instead of leaving an empty pager.
        if(datas==null||datas.size()==0){
            throw new RuntimeException("无可用直播分类数据.");
        }

        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode lets a long list of categories be swiped through instead of squeezing
        // every tab into the width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        // A new adapter is built on each call and replaces any earlier one. setupWithViewPager
        // comes after setAdapter so the tabs are created from the adapter's pages.
        mAdapter =new CourseHomePagerAdapter(getSupportFragmentManager());
        mAdapter.setDatas(datas);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View view){
        this.finish();
    }

    @OnClick(R.id.navMore)
    void onNavMoreClick(View view){
        startActivity(CourseTagActivity.class);
    }

}
