/*
 * Creates a new album or edits an existing one, depending on the "extra_type" value in the
 * launching intent. onCreate reads the mode and its payload, initViews fills the form, and the
 * save button goes through onCommitClick to createAlbum or updateAlbum. The delete button goes
 * through a confirmation dialog to deleteAlbumAsync. Each request shows a dialog while it runs,
 * finishes the screen on success and posts an AlbumEvent. The isDoing flag stops a second save
 * while one is still running.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ms.frame.network.MSApi;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;

/**
 * Handles its own click events for the navigation bar and the delete button.
 */
public class AlbumCreateOrEditActivity extends BaseActivityWithSkin implements View.OnClickListener {

    Activity mActivity = this;
    /**
     * Launch modes passed as "extra_type". Only TYPE_EDIT loads an existing album. TYPE_FOR_RESULT
     * changes only what happens after a successful create.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_FOR_RESULT = 2;

    boolean isEditType = false;
    int mType = TYPE_NORMAL;

    //editText
    EditText etName, etDesc;
    //tvs
    TextView navBack, navTitle, navMore, tvVisibility;
    //view
    View vVisibility;

    /**
     * Set only in edit mode. Update and delete both read and write it.
     */
    AlbumDisplay displayModel;
    Button btnDelete;
    /**
     * Group id for a new album, read only outside edit mode; 0 when the intent omits it.
     */
    long mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a bad payload cast, is shown to the user through AppUtil
        // instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album_create);
            applyThemeColorStatusBar();

            // "extra_data" is overloaded: a serialized AlbumDisplay in edit mode, otherwise a long
            // group id.
            mType = getIntent().getIntExtra("extra_type", TYPE_NORMAL);
            isEditType = mType == TYPE_EDIT;
            if (isEditType)
                displayModel = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            else
                mGid = getIntent().getLongExtra("extra_data", 0);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the themed status bar so it follows a skin change made while the screen is
        // open.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) findViewById(R.id.navBack);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navMore = (TextView) findViewById(R.id.navMore);
        tvVisibility = (TextView) findViewById(R.id.tv_visibility);
        etName = (EditText) findViewById(R.id.et_name);
        etDesc = (EditText) findViewById(R.id.et_desc);
        vVisibility = findViewById(R.id.grp_visibility);

        navMore.setText(getString(R.string.save));

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);
        vVisibility.setOnClickListener(this);

        if (isEditType) {
            navTitle.setText("编辑相册");

            String name = displayModel.Name;
            // The name is set only when non-empty, so setSelection can put the cursor after the
            // last character.
            if (!TextUtils.isEmpty(name)) {
                etName.setText(name);
                etName.setSelection(name.length());
            }
            // The description is set even when it is null or empty, clearing the field.
            etDesc.setText(displayModel.Desc);

            // The delete button is found and wired only in edit mode, so the btn_delete branch in
            // onClick can only fire there.
            btnDelete = (Button) findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(this);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            navTitle.setText("新建相册");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();

            // Dispatches by view id. Ids with no branch do nothing, and exceptions from the
            // handlers become a user message.
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onCommitClick();
            } else if (vid == R.id.btn_delete) {
                onDeleteClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onDeleteClick() {

        // 3: warning-style dialog
        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, 3)
                .setTitleText("删除相册")
                .setContentText("确定删除本相册,并清空里面的所有照片")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Passes the confirm dialog along so the delete request can turn it into
                        // its progress and error display.
                        deleteAlbumAsync(sweetAlertDialog);
                    }
                });

        dialog.show();
    }

    private void deleteAlbumAsync(SweetAlertDialog dialog) {
        AlbumApi.deleteAlbumAsync(displayModel.AlbumID)
                .compose(new MSApi.ApiSchedulers<Object>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // 5: progress-style dialog
                        dialog.changeAlertType(5);
                        dialog.setContentText("正在删除相册信息...");
                        // Clears the confirmation title so only the progress text remains.
                        dialog.setTitleText("");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported through the same dialog that showed progress.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Finishes the screen before posting the delete event, using the album the
                        // screen was opened with.
                        dialog.dismiss();
                        AppUtil.showToast(mActivity, "删除成功");
                        mActivity.finish();
                        AlbumEvent.postAlbumDelete(displayModel);
                    }
                });
    }

    private void onCommitClick() {
        String name = etName.getText().toString();
        // An empty name stops the save with a toast, before isDoing is touched, so the user can
        // retry.
        if (TextUtils.isEmpty(name)) {
            AppUtil.showToast(this, "请输入相册名称.");
            return;
        }
        // Ignores taps while a request is in flight. The subscriber callbacks clear the flag again
        // in onCompleted or onError.
        if (!isDoing) {
            isDoing = true;
            if (isEditType)
                updateAlbum();
            else
                createAlbum();
        }
    }

    private boolean isDoing = false;

    private void updateAlbum() {
        // The form values are written into the shared displayModel before the request, so that
        // object holds the edits whatever the outcome.
        displayModel.Name = etName.getText().toString();
        displayModel.Desc = etDesc.getText().toString();

        AlbumApi.updateAlbumAsync(displayModel).compose(new MSApi.ApiSchedulers<AlbumDisplay>())
                .subscribe(new Subscriber<AlbumDisplay>() {
                    // Created in onStart and used by onError and onNext, so it exists before any
                    // result arrives.
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在更新相册信息,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        isDoing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isDoing = false;
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AlbumDisplay albumDisplay) {
                        dialog.dismiss();
                        mActivity.finish();
                        AppUtil.showToast(mActivity, "修改成功");
                        // Posts the album returned by the server, not the locally edited copy.
                        AlbumEvent.postAlbumInfoChanged(albumDisplay);
                    }
                });

    }

    private void createAlbum() {
        AlbumDisplay model = new AlbumDisplay();
        // The new album is tied to the group id from the launching intent.
        model.GID = mGid;
        model.Name = etName.getText().toString();
        model.Desc = etDesc.getText().toString();

        AlbumApi.createAlbumAsync(model).compose(new MSApi.ApiSchedulers<AlbumDisplay>())
                .subscribe(new Subscriber<AlbumDisplay>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在提交信息,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        isDoing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isDoing = false;
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AlbumDisplay albumDisplay) {
                        dialog.dismiss();
                        // In result mode the server's album goes back to the caller. Otherwise the
                        // new album's detail screen opens, and this screen finishes either way.
                        if (mType == TYPE_FOR_RESULT) {
                            Intent it = new Intent();
                            it.putExtra("extra_data", albumDisplay);
                            setResult(Activity.RESULT_OK, it);
                        } else {
                            PBIntentUtl.runAlbumDetailActivity(mActivity, albumDisplay);
                        }
                        mActivity.finish();
                        AlbumEvent.postAlbumCreate(albumDisplay);
                    }
                });

    }
}
