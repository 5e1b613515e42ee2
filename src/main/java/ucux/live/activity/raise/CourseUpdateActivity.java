/*
 * Loads an existing course by the id in its intent, fills the shared create/edit form with it, and
 * lets the user save changes, edit sections or delete the course. prepareScence starts the load,
 * and setValues stores the result in mCourseSave. Section editing, deletion and saving all read
 * mCourseSave, so they depend on that load having finished. Saving first compares the form with
 * mCourseSave and closes without a request when nothing changed; otherwise it may upload a new
 * cover and then posts the update. Section edits come back through onActivityOtherResult under
 * request code 400 and replace mCourseSave.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.UriUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.lib.util.JsonUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseCtgTag;
import ucux.live.bean.temp.CourseExtTag;
import ucux.live.bean.temp.CourseSave;
import ucux.live.manager.LiveEvent;

public class CourseUpdateActivity extends BaseCreateOrUpdateCourseActivity {
    /**
     * Id of the course being edited, read from the "extra_data" long extra; it is 0 when the extra
     * is missing.
     */
    long courseId;
    /**
     * Course as last loaded, saved or returned from the section manager. The form fields are
     * compared against it to decide whether a save is needed.
     */
    CourseSave mCourseSave;

    /**
     * Builds the launch intent; the id travels under "extra_data", the same key prepareScence
     * reads back.
     */
    public static Intent newInstance(Context context, long courseId) {
        Intent it = new Intent(context, CourseUpdateActivity.class);
        it.putExtra("extra_data", courseId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareScence() {
        courseId = getIntent().getLongExtra("extra_data", 0L);
        navTitle.setText("课程属性");
        btnNext.setText("保存");
        grpSection.setVisibility(View.VISIBLE);
        navMore.setVisibility(View.VISIBLE);
        // A loading dialog opens in onStart and the loaded course goes to setValues. A failure
        // shows an error whose only button dismisses it and finishes the activity, since the
        // screen has nothing to edit without a course.
        LiveApi.getCourseForEditAsync(courseId)
                .compose(new MSApi.ApiSchedulers<CourseSave>())
                .subscribe(new Subscriber<CourseSave>() {
                    // Held per subscription so onCompleted and onError close or reuse the dialog
                    // opened in onStart.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                mActivity.finish();
                            }
                        }, "退出", false);
                    }

                    @Override
                    public void onNext(CourseSave courseSave) {
                        setValues(courseSave);
                    }
                });
    }

    @Override
    void onSectionClick(View v) {
        try {
            super.onSectionClick(v);
            // Builds the bean from the current form values with the existing cover URL, so
            // sections are edited against the unsaved form state; the result comes back under
            // request code 400.
            CourseSave editBean = genCourseSaveBen(mCourseSave, mCourseSave.Pic);
            Intent it = SectionManagerActivity.newIntent(this, editBean);
            startActivityForResult(it, 400);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    /**
     * Both are created on the first more-menu click and reused on later clicks.
     */
    MoreMenuAdapter popAdapter;
    RTPopWinUtil popWinUtil;

    @Override
    void onNavMoreClick(View v) {
        try {
            super.onNavMoreClick(v);
            if (popWinUtil == null) {
                popWinUtil = new RTPopWinUtil(this);
                // Popup width is 40% of the screen width, so 1080 px gives 432 px; the cast drops
                // any fraction.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
                popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11, width, mScrollView.getHeight());
                popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
            }
            // The menu list is rebuilt on every click with a single delete entry and handed to the
            // existing adapter if there is one.
            List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(1);
            MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem("删除课程", R.drawable.delete_icon);
            menus.add(item1);
            if (popAdapter == null) {
                popAdapter = new MoreMenuAdapter(this, menus);
                popWinUtil.getListView().setAdapter(popAdapter);
            } else {
                popAdapter.changeBeans(menus);
            }
            popWinUtil.update();
            popWinUtil.showAsDropDown(navMore, -2, 2);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    /**
     * Every row opens the delete prompt whatever position was tapped, because the menu holds only
     * the delete entry.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                deleteCourseAlert();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };

    /**
     * Asks for confirmation. Back or an outside touch cancels the dialog, and only the confirm
     * button goes on to deleteCourseAsync.
     */
    private void deleteCourseAlert() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定删除该课程?");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                deleteCourseAsync(sweetAlertDialog);
            }
        }).setCancelText("取消");
        dialog.show();
    }

    /**
     * Turns the confirmation dialog into a progress dialog that cannot be cancelled while the
     * request runs. On success it shows a success message, finishes the activity after 1000 ms and
     * posts a course-changed event with the deleted course. On failure the same dialog switches to
     * an error.
     */
    private void deleteCourseAsync(final SweetAlertDialog sweetAlertDialog) {
        try {
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setContentText("正在处理,请稍后...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            LiveApi.removeCourseAsync(mCourseSave.CourseID)
                    .compose(new MSApi.ApiSchedulers<Object>())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            AppUtil.toSuccessAndFinish(mActivity, sweetAlertDialog, "删除成功.", 1000L);
                            LiveEvent.postCourseInfoChanged(mCourseSave);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppUtil.toError(sweetAlertDialog, throwable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Compares two tag lists by element Name, in order. The same reference, including both null,
     * counts as equal; one null list or a size difference does not. For example [A, B] and [A, C]
     * differ at index 1, and [A, B] against [B, A] is also unequal because order counts.
     */
    static boolean equals(List<? extends CourseCtgTag> lst1, List<? extends CourseCtgTag> lst2) {
        if (lst1 == lst2)
            return true;
        if (lst1 == null || lst2 == null || lst1.size() != lst2.size())
            return false;

        for (int i = 0; i < lst1.size(); i++) {
            if (!lst1.get(i).Name.equals(lst2.get(i).Name))
                return false;
        }
        return true;
    }

    @Override
    protected void onNextClickWithCheckParams() {
        // A newly picked cover alone marks the form as changed.
        boolean isParamsChanged = imgUri != null;

        String cName = etName.getText().toString();
        if (!isParamsChanged && !cName.equals(mCourseSave.Title)) {
            isParamsChanged = true;
        }

        // The tag and label checks run even when a change was already found. A null list or a size
        // difference counts as a change before the element-wise equals runs.
        if (mTags == null || mTags.size() != mCourseSave.Tags.size()) {
            isParamsChanged = true;
        } else if (!equals(mTags, mCourseSave.Tags)) {
            isParamsChanged = true;
        }

        String price = etPrice.getText().toString();
        // The typed price is compared with String.valueOf of the stored price, so any difference
        // in how the number is written counts as a change.
        if (!isParamsChanged && !price.equals(String.valueOf(mCourseSave.Price))) {
            isParamsChanged = true;
        }

        String desc = tvInfo.getText().toString();
        if (!isParamsChanged && !desc.equals(mCourseSave.Desc)) {
            isParamsChanged = true;
        }

        List<CourseExtTag> labels = mCourseSave.ExtTags;
        if (labels == null || mLabels == null || labels.size() != mLabels.size()) {
            isParamsChanged = true;
        } else if (!equals(mCourseSave.ExtTags, mLabels)) {
            isParamsChanged = true;
        }

        // When nothing changed, the screen closes without contacting the server.
        if (!isParamsChanged) {
            mActivity.finish();
            return;
        }

        Observable<CourseSave> observable = null;
        // Without a new cover the current Pic URL is reused. With one, the file is uploaded first
        // and flatMap feeds the returned URL into the update, so the update runs only after a
        // successful upload.
        if (imgUri == null) {
            CourseSave postBean = genCourseSaveBen(mCourseSave, mCourseSave.Pic);
            observable = LiveApi.updateCourseAsync(postBean);
        } else {
            String path = UriUtil.getPath(mActivity, imgUri);
            File file = new File(path);
            observable = BaseApi.uploadFileAsync(Scence.Course, file.getName(), file)
                    .flatMap(new Func1<AttachmentApi, Observable<CourseSave>>() {
                        @Override
                        public Observable<CourseSave> call(AttachmentApi attachmentApi) {
                            CourseSave postBean = genCourseSaveBen(mCourseSave, attachmentApi.getUrl());
                            return LiveApi.updateCourseAsync(postBean);
                        }
                    });
        }

        observable.compose(new MSApi.ApiSchedulers<CourseSave>())
                .subscribe(new Subscriber<CourseSave>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在修改,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(CourseSave courseSave) {
                        // The returned bean takes the sections of the previous mCourseSave, so
                        // section changes made through the section manager survive replacing it.
                        courseSave.Sections = mCourseSave.Sections;
                        mCourseSave = courseSave;
                        LiveEvent.postCourseInfoChanged(mCourseSave);
                        AppUtil.toSuccess(dialog, "修改成功.");
                    }
                });
    }

    /**
     * Fills the form from a loaded course and makes that course the baseline for the change check.
     * The cover placeholder is hidden only when a picture URL exists. Tags are copied into a new
     * list, so later edits of mTags leave mCourseSave.Tags as it was for the comparison. A
     * non-empty RejectMsg shows the state row with that message; otherwise the row is hidden and
     * cleared.
     */
    void setValues(CourseSave courseSave) {
        mCourseSave = courseSave;
        if (!TextUtils.isEmpty(courseSave.Pic)) {
            ImageLoader.load(courseSave.Pic, ivCover, R.drawable.bg_create_source_top);
            grpAddCover.setVisibility(View.GONE);
        }
        etName.setText(courseSave.Title);
        mTags = new ArrayList<>();
        mTags.addAll(courseSave.Tags);
        setCourseTagText(mTags);
        etPrice.setText(String.valueOf(courseSave.Price));
        mInfo = courseSave.Desc;
        tvInfo.setText(mInfo);
        mLabels = courseSave.ExtTags;
        setLabelText(mLabels);

        tvSection.setText(String.format("共%d章节", courseSave.Sections.size()));

        if (!TextUtils.isEmpty(courseSave.RejectMsg)) {
            grpState.setVisibility(View.VISIBLE);
            tvState.setText(courseSave.RejectMsg);
        } else {
            grpState.setVisibility(View.GONE);
            tvState.setText("");
        }
    }

    @Override
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {
        super.onActivityOtherResult(requestCode, resultCode, data);
        // The section manager returns the whole course as JSON under "extra_data". It replaces
        // mCourseSave and refreshes the section count, while the other form fields keep their
        // edits.
        if (resultCode == RESULT_OK && requestCode == 400) {
            String json = data.getStringExtra("extra_data");
            mCourseSave = JsonUtil.parseObject(json, CourseSave.class);
            tvSection.setText(String.format("共%d章节", mCourseSave.Sections.size()));
        }
    }
}
