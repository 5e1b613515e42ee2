/*
 * Lecturer detail variant whose avatar, name and description views are part of the activity layout
 * itself. The course grid is an ExpandedGridView with no pull-to-refresh. After filling the header
 * from the Lecturer extra, one request loads page pageIndex of the lecturer's courses and replaces
 * the grid contents. Request errors are only logged.
 */
package ucux.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import easy.utils.ListUtil;

import ms.frame.network.MSApi;
import ms.view.CircleImageView;
import ms.view.ExpandedGridView;

import rx.Subscriber;
import rx.Subscription;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.Lecturer;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.pb.PageViewModel;

/**
 * 讲师详情
 */

public class LectureDetailActivity2 extends BaseActivityWithSkin {

    @BindView(R.id.navTitle) TextView tvTitle;
    @BindView(R.id.gv_course) ExpandedGridView gvCourse;
    @BindView(R.id.iv_avatar) CircleImageView ivAvatar;
    @BindView(R.id.tv_lecture_name) TextView tvName;
    @BindView(R.id.tv_lecture_desc) TextView tvDesc;

    /**
     * Callers must put a Serializable Lecturer under "extra_data", since this class has no intent
     * factory.
     */
    Lecturer mLecturer;

    CourseGridAdapter mAdapter;
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lecture_detail2);

            mLecturer = (Lecturer) getIntent().getSerializableExtra(
                    "extra_data");

            // Must run after setContentView. initViews and initValues both depend on the bound
            // fields.
            ButterKnife.bind(this);

            initViews();
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    private void initViews() {
        mAdapter = new CourseGridAdapter(this);
        gvCourse.setAdapter(mAdapter);
    }

    /**
     * Fills the header before starting the course request. A null mLecturer throws here and is
     * caught by onCreate.
     */
    private void initValues(){
        tvTitle.setText("讲师简介");
        tvName.setText(mLecturer.Name);
        ImageLoader.loadProfile(mLecturer.Pic, ivAvatar);
        if(TextUtils.isEmpty(mLecturer.Desc)){
            tvDesc.setText("暂无任何相关描述");
        } else{
            tvDesc.setText(mLecturer.Desc);
        }
        createUpFreshRequest();
    }

    @OnClick(R.id.navBack)void onNavBackClick(View v){
        finish();
    }


    protected void createUpFreshRequest(){
        Subscription sption = LiveApi.getMoreLecturerCoursesAsync(mLecturer.LecturerID, pageIndex)
                .compose(new MSApi.ApiSchedulers<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {
                    // There is no refresh indicator to close, so completion needs no action.
                    @Override public void onCompleted() {}

                    // Failures are only logged, and the grid keeps whatever it held before
                    // (nothing on first load).
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(PageViewModel<CourseDisplay> result) {
                        onRequestResult(result, true);
                    }
                });
        addSubscription(sption);
    }

    /**
     * Same conversion as in the pull-to-refresh variant: replace swaps all items, otherwise they
     * are appended.
     */
    private void onRequestResult(PageViewModel<CourseDisplay> result,
                                 boolean replace) {
        if (replace) {
            mAdapter.replaceAll(ListUtil.changeToSuperList(
                    ICourseDisplay.class, result.getViewModelList()));
        } else {
            mAdapter.addAll(ListUtil.changeToSuperList(ICourseDisplay.class,
                    result.getViewModelList()));
        }
    }
}
