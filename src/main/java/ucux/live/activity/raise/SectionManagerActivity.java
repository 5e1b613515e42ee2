/*
 * Lets the user reorder, edit, add and delete the sections of a course, then saves the course
 * together with its sections. The course arrives as JSON in the "extra_data" extra and is parsed
 * once in initViews. Its Sections list is handed to SectionMgrListAdapter, so drags and deletes
 * change that same list. Taps on a row or on the bottom group start CreateSectionActivity for a
 * result, and onActivityResult either writes the returned section back at its position or appends
 * it. On commit, a local cover picture, if there is one, is uploaded first; then the course is
 * saved and, once confirmed, posted as an event and returned to the caller as JSON.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.io.File;
import java.util.Collections;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.network.ApiResult;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionSave;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;

public class SectionManagerActivity extends BaseActivityWithSkin  {

    /**
     * Kept as a field so the anonymous listeners and subscribers below can reach the activity
     * without SectionManagerActivity.this.
     */
    Activity mActivity = this;
    /**
     * Shared by the edit and create paths; onActivityResult tells them apart by the returned
     * position, not by this code.
     */
    final static int REQUEST_CODE_SECTION = 1;

    @BindView(R.id.navTitle)
    TextView navTitle;
    @BindView(R.id.lv)
    RecyclerView mRecycleView;

    SectionMgrListAdapter mAdapter;
    CourseSave mCourse;

    /**
     * Serializes the course under "extra_data", the same key initViews reads back with
     * JsonUtil.parseObject.
     */
    public static Intent newIntent(Context context, CourseSave bean) {
        Intent it = new Intent(context, SectionManagerActivity.class);
        it.putExtra("extra_data", JsonUtil.toJson(bean));
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating, binding or parsing the extra is reported through
        // AppUtil.onActivityLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_section_manager);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        String json = this.getIntent().getStringExtra("extra_data");
        mCourse = JsonUtil.parseObject(json, CourseSave.class);
        navTitle.setText(mCourse.Title);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        helper.attachToRecyclerView(mRecycleView);
        // A non-null Sections list is kept by the adapter as is, so later drags and deletes mutate
        // mCourse.Sections itself.
        mAdapter = new SectionMgrListAdapter(this, mCourse.Sections, itemListener);
        // Single mode lets only one row's swipe menu stay open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * Rows can be dragged up or down after a long press; the swipe direction flags passed to
     * makeMovementFlags are zero.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; //上下拖拽
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each step swaps two neighbouring entries in the adapter's list and moves the row, so
            // the list order follows the screen; dragging row 2 up past row 0 swaps 2 with 1, then
            // 1 with 0.
            final int vhPosition = viewHolder.getAdapterPosition();
            final int targetPostion = target.getAdapterPosition();
            Collections.swap(mAdapter.getDataSourceList(), vhPosition, targetPostion);
            mAdapter.notifyItemMoved(vhPosition, targetPostion);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    });

    /**
     * Passing the row position lets the editor return it, so onActivityResult can replace this row
     * in place.
     */
    private void onCourseSectionItemClick(CourseSectionSave item, int position) {
        Intent it = CreateSectionActivity.newIntent(this, mCourse.Title,
                CourseBiz.isChargeCourseByPrice(mCourse.Price), item, position);
        startActivityForResult(it, REQUEST_CODE_SECTION);
    }

    @OnClick(R.id.grp_bottom_root)
    void onNewSectionBtnClick(View v) {
        try {
            // No position is passed here, so the result carries no "extra_integer" and the new
            // section is appended.
            Intent it = CreateSectionActivity.newIntent(this,
                    CourseBiz.isChargeCourseByPrice(mCourse.Price), mCourse.Title);
            startActivityForResult(it, REQUEST_CODE_SECTION);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SECTION:
                    try {
                        CourseSectionSave bean = (CourseSectionSave) data.getSerializableExtra("extra_data");
                        // A missing "extra_integer" defaults to -1 and means a new section;
                        // editing row 3 returns 3 and changeItem replaces it, while a create
                        // returns -1 and addItem appends.
                        int position = data.getIntExtra("extra_integer", -1);
                        if (position >= 0) {
                            mAdapter.changeItem(bean, position);
                        } else {
                            mAdapter.addItem(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showExceptionMsg(mActivity, e);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.btn_commit)
    void onCommitBtnClick(View v) {
        try {
            // An empty section list stops the commit with a toast before any network call.
            if (mAdapter.getDataSourceList().size() == 0) {
                AppUtil.showToast(mActivity, "至少创建一个章节.");
                return;
            }
            // Stores the adapter's current order, including any drags, into the course before it
            // is sent.
            mCourse.Sections = mAdapter.getDataSourceList();

            Observable<ApiResult<CourseSave>> observable;
            // With a local picture path, flatMap chains the save after the upload, so the save
            // runs only once the upload yields a URL; clearing PicLocalPath means a later commit
            // skips the upload.
            if(!TextUtils.isEmpty(mCourse.PicLocalPath)) {
                File file = new File(mCourse.PicLocalPath);
                observable = BaseApi
                        .uploadFileAsync(Scence.Course, file.getName(), file)
                        .flatMap(new Func1<AttachmentApi, Observable<ApiResult<CourseSave>>>() {
                            @Override
                            public Observable<ApiResult<CourseSave>> call(AttachmentApi attachmentApi) {
                                mCourse.Pic = attachmentApi.getUrl();
                                mCourse.PicLocalPath = null;
                                return LiveApi.saveCourseAndSectionsAsync(mCourse);
                            }
                        });
            }else{
                observable = LiveApi.saveCourseAndSectionsAsync(mCourse);
            }

            // Both the upload-then-save and the save-only observables end in this one subscriber.
            observable.compose(new MSApi.ApiSchedulers<>())
                    .subscribe(new Subscriber<ApiResult<CourseSave>>() {
                // Created in onStart and reused by onError and onNext to turn the loading dialog
                // into an error or a success message.
                SweetAlertDialog dialog = null;
                @Override
                public void onStart() {
                    super.onStart();
                    dialog = AppUtil.showLoading(mActivity, "正在处理请稍后...");
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    AppUtil.toError(dialog, e);
                }
                @Override
                public void onNext(ApiResult<CourseSave> result) {
                    dialog.setTitleText("操作成功.");
                    // Replaces the sections with the ones in the server's reply before the course
                    // is posted and returned.
                    mCourse.Sections =  result.getData().Sections;
                    AppUtil.toSuccess(dialog, result.getMsg(), "退出", false, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Only when the user taps "退出" is the change event posted, the course
                            // returned as JSON under "extra_data" with RESULT_OK, and the activity
                            // finished.
                            sweetAlertDialog.dismiss();
                            LiveEvent.postCourseInfoChanged(mCourse);
                            Intent it = new Intent();
                            it.putExtra("extra_data", JsonUtil.toJson(mCourse));
                            setResult(Activity.RESULT_OK, it);
                            mActivity.finish();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private SectionMgrListAdapter.OnItemEventListener itemListener = new SectionMgrListAdapter.OnItemEventListener() {
        @Override
        public void onItemContentClick(SwipeLayout swipeLayout, int position) {
            try {
                // A tap on a row whose swipe menu is open only closes it; a tap on a closed row
                // opens the editor.
                if(mAdapter.isOpen(position)){
                    mAdapter.closeItem(position);
                    mAdapter.notifyItemChanged(position);
                }else {
                    onCourseSectionItemClick(mAdapter.getItem(position), position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }

        @Override
        public void onItemDeleteClick(SwipeLayout swipeLayout, int position) {
            try {
                // Deletion goes through the adapter, which also clears the swipe state for that
                // row.
                mAdapter.deleteItem(swipeLayout, position);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
            mActivity.finish();
    }

}
