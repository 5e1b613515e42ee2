/*
 * Lecturer detail screen built on a pull-to-refresh grid. A header holding the avatar, name and
 * description of the Lecturer passed in the intent is inflated and added above the course grid.
 * The course list is requested through LiveApi for page pageIndex, and each result replaces the
 * grid's contents. Both the first load and every pull call createUpFreshRequest. Each call closes
 * the refresh indicator when the request completes or fails.
 */
package ucux.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import easy.utils.ListUtil;

import ms.frame.network.MSApi;
import ms.view.CircleImageView;

import rx.Subscriber;
import rx.Subscription;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.SkinRes;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.Lecturer;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.PullToFreshHeaderGridView;
import ucux.pb.PageViewModel;

/**
 * 讲师详情
 */

public class LectureDetailActivity extends BaseActivityWithSkin {

    @BindView(R.id.navTitle) TextView tvTitle;
    @BindView(R.id.gv_course) PullToFreshHeaderGridView gvCourse;
    /**
     * Read from the intent in onCreate before initViews, because the header and every request use
     * it. If it is missing, the resulting exception lands in onCreate's catch.
     */
    Lecturer mLecturer;

    private CourseGridAdapter mAdapter;
    /**
     * Page number sent with every request. Nothing in this class changes it, so each refresh
     * reloads the same page.
     */
    int pageIndex = 1;

    /**
     * The extra key must match the one onCreate reads. The Lecturer travels as a Serializable
     * extra.
     */
    public static Intent newIntent(Context context, Lecturer lecturer){
        Intent it = new Intent(context, LectureDetailActivity.class);
        it.putExtra("extra_data", lecturer);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including a missing or wrong-typed extra, is reported through
        // AppUtil.onActivityLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lecture_detail);
            mLecturer = (Lecturer) getIntent().getSerializableExtra(
                    "extra_data");
            // Binding has to follow setContentView so that the annotated views exist in the
            // layout.
            ButterKnife.bind(this);
            initViews();
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    private void initViews() {
        // Inflated without a parent because the view is attached as a grid header, not into a
        // layout container.
        View view = getLayoutInflater().inflate(R.layout.layout_lecture_detail_top, null);

        // 设置skin
        View toBgView = view.findViewById(R.id.grp_lecture_top);
        // Applies the user's top-background skin to the header area, not to the activity's own
        // layout.
        SkinRes.applyUserTopBgSkinAttr(this, toBgView, true);

        HeaderViewHolder headerHolder = new HeaderViewHolder(view);
        headerHolder.bindValue(mLecturer);
        gvCourse.getRefreshableView().addHeaderView(view);
        mAdapter = new CourseGridAdapter(this);
        gvCourse.setAdapter(mAdapter);
        // Pulling is enabled at both ends; either pull reloads the course list.
        gvCourse.setMode(PullToRefreshBase.Mode.BOTH);
        gvCourse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override public void onRefresh(PullToRefreshBase refreshView) {
                createUpFreshRequest();
            }
        });
    }

    private void initValues(){
        tvTitle.setText("讲师简介");
        createUpFreshRequest();
    }

    @OnClick(R.id.navBack)void onNavBackClick(View v){
        finish();
    }


    protected void createUpFreshRequest(){
        // The list is scheduled through MSApi.ApiSchedulers, and the subscription is handed to
        // addSubscription on the base activity.
        Subscription sption = LiveApi.getMoreLecturerCoursesAsync(mLecturer.LecturerID, pageIndex)
                .compose(new MSApi.ApiSchedulers<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {
                    @Override public void onCompleted() {
                        gvCourse.onRefreshComplete();
                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        gvCourse.onRefreshComplete();
                    }

                    @Override public void onNext(PageViewModel<CourseDisplay> result) {
                        // Passes replace=true, so each response swaps out the whole grid rather
                        // than appending to it.
                        onRequestResult(result, true);
                    }
                });
        addSubscription(sption);
    }

    /**
     * Converts the CourseDisplay list to an ICourseDisplay list with ListUtil.changeToSuperList.
     * It then either replaces the adapter's items or appends to them, depending on replace.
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

    /**
     * Binds against the inflated header view rather than the activity, because these views are not
     * part of the activity layout.
     */
    static class HeaderViewHolder{
        @BindView(R.id.iv_avatar) CircleImageView ivAvatar;
        @BindView(R.id.tv_lecture_name) TextView tvName;
        @BindView(R.id.tv_lecture_desc) TextView tvDesc;

        public HeaderViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        public void bindValue(Lecturer mLecturer){
            tvName.setText(mLecturer.Name);
            ImageLoader.loadProfile(mLecturer.Pic, ivAvatar);
            // TextUtils.isEmpty treats both null and "" as empty, so either one shows the "no
            // description" placeholder.
            if(TextUtils.isEmpty(mLecturer.Desc)){
                tvDesc.setText("暂无任何相关描述");
            } else{
                tvDesc.setText(mLecturer.Desc);
            }
        }
    }

}
