/*
 * Shows one course's detail page, with tabs for the introduction, the catalogue and Q&A. It is
 * opened either by a URI carrying the cid and sid query parameters or by an intent with a course
 * id extra. onCreate keeps the screen on, binds the views and fetches the detail while a loading
 * dialog is shown. On success, setValue builds the tabs and a CourseDetailManager, and each tab's
 * tag then selects the content the manager shows. Most ICourseDetailActivityListener methods
 * delegate to mManager, which exists only after setValue, so they must not be called before the
 * detail has loaded. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import easy.utils.ListUtil;

import java.util.List;

import ms.frame.network.MSApi;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.biz.CourseBiz;

public class CourseDetailActivity extends BaseActivityWithSkin implements ICourseDetailActivityListener {

    @BindView(R.id.tabMenu)
    TabLayout mTabMenu;

    @BindView(R.id.grpPlayRoot)
    FrameLayout grpPlayRoot;

    Activity mActivity = this;

    CourseDetailManager mManager;

    /**
     * These are filled from the launch intent. sectionId stays 0 when the activity is opened
     * through the extra.
     */
    long courseId, sectionId;

    //------------------------- static global methods-------------------------

    public static Intent getNewIntent(long cid, long sid) {
        // Builds the URI whose cid and sid parameters onCreate reads back.
        Uri uri = UriBiz.getCourseDetailUri(cid, sid);
        Intent it = UriBiz.genUxIntent(uri);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Keeps the display on for as long as this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_course_detail);
            ButterKnife.bind(this);
            Uri uri = getIntent().getData();
            if (uri != null) { //Uri启动
                // Both parameters must be present and numeric. Otherwise Long.parseLong throws,
                // and the catch below reports a load error.
                courseId = Long.parseLong(uri.getQueryParameter("cid"));
                sectionId = Long.parseLong(uri.getQueryParameter("sid"));
            } else {
                // Without a URI, the course id comes from "extra_data" and defaults to 0.
                courseId = getIntent().getLongExtra("extra_data", 0);
            }

            initViews();
            // Registration is reached only when the steps before it succeed. That is why onDestroy
            // wraps unregister in a try.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(mActivity, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        initValues();
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            onTabMenuSelected(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the current tab also switches the content again.
            onTabMenuSelected(tab);
        }
    };

    private void initValues() {
        Subscription subs = LiveApi.getCourseDetailAsync(courseId, sectionId)
                .compose(new MSApi.ApiSchedulers<CourseDetail>())
                .subscribe(new Subscriber<CourseDetail>() {

                    // The dialog is created in onStart, before any onNext or onError, so both
                    // handlers can use it.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();

                        dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取数据失败:" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(CourseDetail courseDetail) {
                        // A null detail or a missing Course shows an error dialog whose exit
                        // button closes this activity. setValue runs only when Course exists,
                        // because it reads Course.CommentCnt.
                        if(courseDetail != null && courseDetail.Course != null) {
                            dialog.dismiss();
                            setValue(courseDetail);
                        } else {
                            AppUtil.toError(dialog, "未获取到该课程内容",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            mActivity.finish();
                                        }
                                    }, "退出", false);
                        }
                    }
                });
        addSubscription(subs);
    }

    @org.simple.eventbus.Subscriber(tag = "COURSE_DETAIL_CHANGED")
    public void onCourseDetailChanged(int value) {
    }

    private void refreshDataAsync() {

        // Needs mManager, so it is only valid after setValue. It reloads the course with the
        // section that is currently selected, and errors are only printed.
        Subscription subs = LiveApi.getCourseDetailAsync(
                mManager.getCourseId(),
                mManager.getCurrentSectionId())
                .compose(new MSApi.ApiSchedulers<CourseDetail>())
                .subscribe(new Action1<CourseDetail>() {
                               @Override
                               public void call(CourseDetail courseDetail) {
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
        addSubscription(subs);
    }

    private String genCommentTabText(int count) {
        // For example, a count of 5 gives the Q&A label followed by "(5)".
        return String.format("答疑(%d)", count);
    }

    /**
     * 设置界面上动态数据
     *
     * @param courseDetail
     */
    private void setValue(CourseDetail courseDetail) {

        String menu1 = "课程介绍";
        String menu2 = "目录";
        String menu3 = genCommentTabText(courseDetail.Course.CommentCnt);

        // Tags 0, 1 and 2 are the content indices passed to switchContent. The catalogue tab is
        // left out for live courses, so a tab's position and its index can differ. That is why
        // onTabMenuSelected reads the tag and not the position. The Q&A tab is always added last,
        // and the comment-count methods rely on that.
        mTabMenu.addTab(mTabMenu.newTab().setText(menu1).setTag(0), true);
        if(!CourseBiz.isLiveCourse(courseDetail.Course)) {
            mTabMenu.addTab(mTabMenu.newTab().setText(menu2).setTag(1));
        }
        mTabMenu.addTab(mTabMenu.newTab().setText(menu3).setTag(2));
        // The listener is attached only after the first tab has been selected, so that selection
        // does not fire it. The first content is opened directly with switchContent(0) below.
        mTabMenu.setOnTabSelectedListener(tabSelectedListener);

        // From here on, the delegating getters and the comment-count methods can use mManager.
        mManager = new CourseDetailManager(getSupportFragmentManager(), courseDetail);
        //默认打开第一项
        mManager.switchContent(0);
    }

    void onTabMenuSelected(TabLayout.Tab tab) {
        try {
            // Every tab carries an Integer tag, so the cast holds for tabs created in setValue.
            int index = (Integer) tab.getTag();
            mManager.switchContent(index);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    public void setVideoRegionVisibility(boolean visible) {
        if (grpPlayRoot != null &&
                grpPlayRoot.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
            grpPlayRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Forwards the result only to the first CourseDetailCommentFragment found among the
            // attached fragments.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (!ListUtil.isNullOrEmpty(fragments)) {
                for (Fragment frag : fragments) {
                    if (frag != null && frag instanceof CourseDetailCommentFragment) {
                        frag.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CourseDetail getCourseDetailData() {
        return mManager.getCourseDetailData();
    }

    @Override
    public long getCurrentSectionId() {
        return mManager.getCurrentSectionId();
    }

    @Override
    public long getCourseId() {
        return mManager.getCourseId();
    }

    @Override
    public Course getCourse() {
        return mManager.getCourse();
    }

    @Override
    public CourseSection getCurrentSection() {
        return mManager.getCurrentSection();
    }

    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId) {
        return mManager.onCourseSectionWitch(courseId, sectionId);
    }

    @Override
    public List<CourseSection> getCourseSectionList() {
        return mManager.getCourseSectionList();
    }

    @Override
    public void addOneCourseComment() {

        //+1
        TabLayout.Tab cmmtTab = mTabMenu.getTabAt(mTabMenu.getTabCount() - 1);
        // The last tab is the Q&A tab, and its text is rebuilt from the updated count.
        if(cmmtTab != null) {
            mManager.mDetailData.Course.CommentCnt++;
            cmmtTab.setText(genCommentTabText(mManager.mDetailData.Course.CommentCnt));
        }
    }

    @Override
    public void removeCourseComment(int removeCnt) {
        //-n
        TabLayout.Tab cmmtTab = mTabMenu.getTabAt(mTabMenu.getTabCount() - 1);
        if(cmmtTab != null) {
            // Clamps the count at zero. For example, 2 comments minus 5 removed gives 0, not -3.
            mManager.mDetailData.Course.CommentCnt = Math.max(0, mManager.mDetailData.Course.CommentCnt - removeCnt);
            cmmtTab.setText(genCommentTabText(mManager.mDetailData.Course.CommentCnt));
        }
    }

    @Override
    public void onPlayCourseCheck(final Action1<CourseSectionPlay> action,
                                  final Action1<String> errorAction) {
        // Passes this activity to the manager along with the success and error callbacks for the
        // play check.
        mManager.onPlaySectionCheck(this, action, errorAction);
    }
}
