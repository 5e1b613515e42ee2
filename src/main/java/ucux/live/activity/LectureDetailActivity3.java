/*
 * Lecturer detail screen that is opened through a URI carrying the lecturer id as the "lid" query
 * parameter. After the layout is set up, one LecturerDetail request runs behind a loading dialog.
 * Its result fills the header and replaces the course grid. Tapping a course opens its detail
 * screen. The "more hot courses" link appears only when the grid holds at least 8 courses. A
 * failed load shows an error dialog whose button closes the activity.
 */
package ucux.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import easy.utils.ListUtil;

import ms.frame.network.MSApi;
import ms.view.CircleImageView;
import ms.view.ExpandedGridView;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.SkinRes;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.Lecturer;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.LecturerDetail;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.IntentUtl;

/**
 * 讲师详情
 */

public class LectureDetailActivity3 extends BaseActivityWithSkin {

    @BindView(R.id.gv_course) ExpandedGridView gvCourse;
    @BindView(R.id.iv_avatar) CircleImageView ivAvatar;
    @BindView(R.id.tv_lecture_name) TextView tvName;
    @BindView(R.id.tv_lecture_desc) TextView tvDesc;
    @BindView(R.id.tv_more_hot_course)  TextView tvMoreCourse;

    @BindView(R.id.navTitle) TextView tvTitle;

    CourseGridAdapter mAdapter;
    /**
     * Parsed from the intent URI in onCreate and used as the only input of getDataAsync.
     */
    long lectureId;
    /**
     * Alias for this, used by anonymous listeners that need the activity.
     */
    Activity mActivity = this;

    /**
     * Last detail received, set in setUiValue.
     */
    LecturerDetail mDetail;

    /**
     * Returns an intent built from a URI rather than an explicit class. onCreate expects that URI
     * to carry the id as "lid".
     */
    public static Intent newIntent(Lecturer lecturer){
        Uri uri = UriBiz.genLectureDetailUri(lecturer.LecturerID);
        return UriBiz.genUxIntent(uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lecture_detail3);

            //设置全透明状态栏
            applyTransparentStatusBar(
                    findViewById(R.id.grp_lecture_top),
                    findViewById(R.id.navBar));

            Uri uri = getIntent().getData();
            // A missing URI throws into the catch below, and the screen reports a load error.
            if(uri == null) throw new RuntimeException("数据获取错误.");
            // Long.parseLong throws NumberFormatException when "lid" is absent (null) or not
            // numeric. The catch below handles that case the same way.
            lectureId = Long.parseLong(uri.getQueryParameter("lid"));
            ButterKnife.bind(this);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        //不做任何处理
    }

    private void initViews() {
        ImageView topBg = (ImageView) findViewById(R.id.top_bg_image);
        // The top background image takes the user's skin here.
        SkinRes.applyUserTopBgSkinAttr(this, topBg, true);
        tvTitle.setText("讲师简介");
        mAdapter = new CourseGridAdapter(this);
        gvCourse.setAdapter(mAdapter);
        gvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes every adapter item is a CourseDisplay. Its CourseID and DefaultSctID
                // pick the course and section to open.
                CourseDisplay item = (CourseDisplay) mAdapter.getItem(position);
                IntentUtl.startCourseDetailActivity(mActivity, item.CourseID, item.DefaultSctID);
            }
        });
        ivAvatar.setFocusable(true);
        ivAvatar.setFocusableInTouchMode(true);
        ivAvatar.requestFocus();
        // Started last, after the adapter exists, because setUiValue writes into mAdapter.
        getDataAsync();
    }

    /**
     * Copies the name, avatar and description from the nested Lecturer. The grid is replaced with
     * LecturerCourses, or cleared when that is null. With exactly 8 courses the "more" link is
     * shown; with 7 it is hidden.
     */
    private void setUiValue(LecturerDetail mLecturer){
        mDetail = mLecturer;

        tvName.setText(mLecturer.Lecturer.Name);
        ImageLoader.loadProfile(mLecturer.Lecturer.Pic, ivAvatar);
        if(TextUtils.isEmpty(mLecturer.Lecturer.Desc)){
            tvDesc.setText("暂无任何相关描述");
        } else{
            tvDesc.setText(mLecturer.Lecturer.Desc);
        }

        if(mLecturer.LecturerCourses != null){
            mAdapter.replaceAll(ListUtil.changeToSuperList(
                    ICourseDisplay.class, mLecturer.LecturerCourses));
        }else{
            mAdapter.clear();
        }

        //控制显示'查看更多热门课程'的TextView
        if(mAdapter.getCount() >= 8){
            tvMoreCourse.setVisibility(View.VISIBLE);
        }else{
            tvMoreCourse.setVisibility(View.GONE);
        }
    }

    private void getDataAsync(){
        LiveApi.getLecturerDetailAsync(lectureId)
            .compose(new MSApi.ApiSchedulers<LecturerDetail>())
            .subscribe(new Subscriber<LecturerDetail>() {
                // Created in onStart before the request starts, and dismissed in onCompleted.
                // onError does not dismiss it but passes it to AppUtil.toError, which turns it
                // into an error message.
                SweetAlertDialog dialog;
                @Override public void onStart() {
                    super.onStart();
                    dialog = AppUtil.showLoading(mActivity, "正在初始化,请稍后...");
                }
                @Override public void onCompleted() {
                    dialog.dismiss();
                }
                @Override public void onError(Throwable e) {
                    // Confirming the error dialog finishes the activity, so a failed load leaves
                    // no half-filled screen.
                    AppUtil.toError(dialog, "获取数据失败:" + ExceptionUtil.getMessage(e),
                            new SweetAlertDialog.OnSweetClickListener() {
                        @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mActivity.finish();
                        }
                    }, "确定", false);
                }
                @Override public void onNext(LecturerDetail lecturerDetail) {
                    setUiValue(lecturerDetail);
                }
            });
    }

    @OnClick(R.id.navBack)void onNavBackClick(View v){
        finish();
    }

    /**
     * Any failure while building or starting the intent is shown as a message instead of crashing.
     */
    @OnClick(R.id.tv_more_hot_course) void onMoreCourseClick(View v){
        try {
            startActivity(LectureMoreCourseActivity.newIntent(this));
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
