/*
 * Lets the user send a feedback description and an optional phone number, either alone as an
 * app-log request or together with uploaded log files when the log box is checked. onCommitClick
 * checks the input and the shared LogManager.isLogUploading flag, then hands the work to a
 * LogFileUploader that reports back through the four listener callbacks. Those callbacks drive one
 * loading dialog, from progress to success or error, and clear the flag at the end. The
 * onLogFileUploadStart callback creates the dialog, so it must come before the progress, finish
 * and error callbacks.
 */
package ucux.app.v4.activitys.sys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatConfig;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.bean.AppLog;
import ucux.frame.biz.CommonBiz;
import ucux.frame.manager.LogFileUploader;
import ucux.frame.manager.LogManager;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;

/**
 * 意见反馈界面
 */
public class FeedbackLogActivity extends BaseActivityWithSkin
        implements View.OnClickListener,
        LogFileUploader.ILogFileUploaderListener {

    EditText etDesc;
    TextView navBack;
    TextView navTitle;
    TextView navMore;
    EditText etTel;
    AppCompatCheckBox cbLog;
    /**
     * Module name taken from the launch URI's "modual" query parameter; it stays null when the
     * intent has no data URI, and it is passed to both request paths.
     */
    String mModule;
    /**
     * Set only in onLogFileUploadStart; the progress, finish and error callbacks all write into
     * this same dialog.
     */
    SweetAlertDialog dialog;

    //#region Override Method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_feedback_log);
            applyThemeColorStatusBar();
            Uri uri = getIntent().getData();
            if (uri != null) mModule = uri.getQueryParameter("modual");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup, including layout inflation, goes to the shared load-error
            // handler instead of crashing the activity.
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    //#endregion

    //#region Private Method

    private void initViews() {
        navBack = (TextView) findViewById(R.id.navBack);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navMore = (TextView) findViewById(R.id.navMore);


        cbLog = (AppCompatCheckBox) findViewById(R.id.check_log);
        etTel = (EditText) findViewById(R.id.et_tel);
        etDesc = (EditText) findViewById(R.id.et_desc);

        navTitle.setText("意见反馈");
        navMore.setText("提交");

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);
        // The whole row around the checkbox is clickable; onClick flips the box so taps outside
        // the small box still toggle it.
        findViewById(R.id.grp_check_log).setOnClickListener(this);
    }

    //#endregion

    //#region Click

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onCommitClick();
            } else if (vid == R.id.grp_check_log) {
                cbLog.setChecked(!cbLog.isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The description is required and the phone number may be empty; encoding and digest
     * exceptions from the upload setup rise to onClick, which shows them as a message.
     */
    private void onCommitClick() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String desc = etDesc.getText().toString();
        String tel = etTel.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            AppUtil.showToast(this, "请输入问题的描述信息.");
        } else {
            // The flag is static, so it blocks a second log upload from any instance of this
            // screen while one is still running.
            if (LogManager.isLogUploading) {
                AppUtil.showToast(this, "正在反馈信息,请稍后.");
            } else {
                if (cbLog.isChecked()) {
                    // Raised before the upload starts and lowered only in onLogFileUploadFinish or
                    // onLogFileUploadError.
                    LogManager.isLogUploading = true;
                    // The log directory path is built from the chat SDK's configured app key, and
                    // every file in it is uploaded before the feedback request.
                    String hxRelatePath = LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY);
                    LogFileUploader fileUploader = new LogFileUploader(hxRelatePath, this, desc, tel, mModule);
                    fileUploader.startUploadAndRequest(fileUploader.uploadAll());
                } else {
                    AppLog log = CommonBiz.createAppLogBean(tel, desc, mModule);
                    // No directory is given here, so only the AppLog bean built from phone,
                    // description and module is sent, and the busy flag is not raised.
                    LogFileUploader fileUploader = new LogFileUploader(null, this, desc, tel, mModule);
                    fileUploader.startAppLogRequest(BaseApi.setAppLogsAsync(log));
                }
            }
        }
    }

    //#endregion

    @Override
    public void onLogFileUploadStart() {
        dialog = AppUtil.showLoading(this, "正在处理,请稍后...");
    }

    @Override
    public void onLogFileUploadProcess(int current, int total) {
        // For example, current 3 and total 10 show the text 当前进度3/10.
        dialog.setContentText(String.format("当前进度%d/%d", current, total));
    }

    @Override
    public void onLogFileUploadFinish() {
        // The activity closes only when the user confirms the success dialog, not as soon as the
        // upload finishes.
        AppUtil.toSuccess(dialog, "上传成功,感谢您的反馈.", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        LogManager.isLogUploading = false;
    }

    @Override
    public void onLogFileUploadError(Throwable e) {
        AppUtil.toError(dialog, "上传失败:" + ExceptionUtil.getMessage(e));
        LogManager.isLogUploading = false;
    }
}
