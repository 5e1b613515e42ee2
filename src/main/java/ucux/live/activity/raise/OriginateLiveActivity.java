/*
 * Shows the sections that are ready to go live in a list and routes taps from it. onCreate
 * inflates the layout, binds the views, creates the adapter, starts the first load and then
 * registers with the event bus. After that, each COURSE_INFO_CHANGED event reloads data into the
 * same adapter. Tapping a row opens CourseUpdateActivity for that row's course, the bottom bar
 * opens CreateNewCourseActivity, and back finishes the activity. onDestroy undoes the bus
 * registration made in onCreate.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import easy.utils.ListUtil;

import java.util.Collections;
import java.util.List;

import ms.frame.network.MSApi;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.temp.CourseSave;
import ucux.mgr.cpt.Comparators;

public class OriginateLiveActivity extends BaseActivityWithSkin {
    /**
     * Holds this activity so the anonymous subscribers below can pass it as a Context.
     */
    Activity mActivity = this;
    @BindView(R.id.lv)
    ListView mListView;
    @BindView(R.id.navTitle)
    TextView navTitle;

    OriginateLiveListAdapter mAdapter;

    /**
     * Builds the launch intent from the course-raise list URI string supplied by UriBiz instead of
     * naming this class directly.
     */
    public static Intent newIntent() {
        Intent it = UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseRaiseListUriString()));
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including binding or starting the first request, goes to
        // AppUtil.onActivityLoadError instead of crashing. If it happens before register, the bus
        // never sees this activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_originate_live);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister errors are only printed, so they never propagate out of onDestroy.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        navTitle.setText("发起直播");

        // The adapter starts empty, and getDataAsync fills it once the request returns.
        mAdapter = new OriginateLiveListAdapter(this);
        mListView.setAdapter(mAdapter);
        getDataAsync();
    }

    private void getDataAsync() {
        // ApiSchedulers is applied before subscribing. The loading dialog opened in onStart is
        // closed in onCompleted, or on failure it is passed to AppUtil.toError along with the
        // failure message.
        LiveApi.getSectionsForLiveAsync()
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<List<CourseSectionSelect>>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取待播课程列表失败:" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<CourseSectionSelect> courseSections) {
                        // A null or empty result clears the adapter. Otherwise the rows are sorted
                        // with Comparators.SNO_CPT_ASC and replace the current ones.
                        if (!ListUtil.isNullOrEmpty(courseSections)) {
                            Collections.sort(courseSections, Comparators.SNO_CPT_ASC);
                            mAdapter.replaceAll(courseSections);
                        } else {
                            mAdapter.clear();
                        }
                    }
                });
    }

    /**
     * Runs for each bus event tagged COURSE_INFO_CHANGED and fetches the list again without a
     * loading dialog. Failures are only printed, the result is not sorted, and a null or empty
     * result leaves the current rows in place.
     */
    @org.simple.eventbus.Subscriber(tag = "COURSE_INFO_CHANGED")
    public void onCourseListChanged(CourseSave courseSave) {
        try {
            LiveApi.getSectionsForLiveAsync()
                    .compose(new MSApi.ApiSchedulers<>())
                    .subscribe(new Action1<List<CourseSectionSelect>>() {
                        @Override
                        public void call(List<CourseSectionSelect> courseSectionSelects) {
                            if (!ListUtil.isNullOrEmpty(courseSectionSelects)) {
                                mAdapter.replaceAll(courseSectionSelects);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnItemClick(R.id.lv)
    void onCourseSectionItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions count header views, so those are subtracted. A tap on a header or
            // past the last row gives an index outside the adapter range and is ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index < 0 || index > mAdapter.getCount() - 1) {
                return;
            }
            CourseSectionSelect section = mAdapter.getItem(position);
            // The row's CourseID decides which course CourseUpdateActivity opens.
            Intent it = CourseUpdateActivity.newInstance(this, section.CourseID);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.grp_bottom_root)
    void onCreateCourseClick(View view) {
        try {
            Intent it = CreateNewCourseActivity.newInstance(this);
            startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, ex);
        }

    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View view) {
        mActivity.finish();
    }
}
