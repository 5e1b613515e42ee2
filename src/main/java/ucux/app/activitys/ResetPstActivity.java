/*
 * Sets a new password for the phone number and verification code passed in as extras. The confirm
 * button stays hidden until both password fields hold text, which the TextWatcher callbacks keep
 * in step. Confirming validates the input, MD5-encodes the password and calls resetPasswordAsync
 * on the io scheduler. It then shows a progress dialog that the result callbacks turn into an
 * error or success state. The success button opens the login screen, and onDestroy dismisses any
 * dialog left over.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.tool.DeviceUtil;
import ms.tool.Encoder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.PBCache;

public class ResetPstActivity extends BaseActivityWithSkin implements View.OnClickListener, SweetAlertDialog.OnSweetClickListener, TextWatcher {

    private static final String TAG = "RegistActivity";
    private TextView appTitle;
    private TextView headRightTxt;
    private EditText psdEdit, psdConfirmEdit;
    /**
     * A new dialog is created for each submit and shared with the result callbacks.
     */
    SweetAlertDialog mDialog2;
    private String phoStr;
    private String codeStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset_password);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) this.findViewById(R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);

        psdEdit = (EditText) findViewById(R.id.psdEdit);
        psdEdit.addTextChangedListener(this);
        psdConfirmEdit = (EditText) findViewById(R.id.psdConfirmEdit);
        psdConfirmEdit.addTextChangedListener(this);
    }

    private void initViews() {
        headRightTxt.setText("确认");
        // Starts hidden; onTextChanged shows it once both fields are non-empty.
        headRightTxt.setVisibility(View.GONE);
        appTitle.setText("设置密码");

        phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        codeStr = getIntent().getStringExtra("extra_string");
        MTAManager.postForgetPwdEvent(this, phoStr);
    }

    /**
     * Dismisses a still-showing dialog before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mDialog2 != null) {
            mDialog2.dismiss();
            mDialog2 = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.navBack) {
                this.finish();
            } else if (id == R.id.navMore) {
                onNextClick();
            }
        } catch (Exception ex) {
            MTAManager.reportMsg(this, TAG + "->onClick：", ex);
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * The mismatch check runs before validity: "abc" against "abd" fails as inconsistent, while
     * two equal but invalid entries fail with the invalid-password tip.
     */
    public void onNextClick() throws UxException, NoSuchAlgorithmException, UnsupportedEncodingException {
        if (!DeviceUtil.isOnLine(this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }
        String psd = psdEdit.getText().toString().trim();
        String conPsd = psdConfirmEdit.getText().toString().trim();
        if (!psd.equals(conPsd)) {
            throw new UxException("两次输入不一致");
        }

        if (!InputChecker.isValidPassword(psd)) {
            throw new UxException(InputChecker.getInvalidPsdTipStr());
        }

        // Only the MD5 form is sent, together with the phone number and code.
        final String encryptPsd = Encoder.toMD5String(psd);
        // The main-thread scheduler delivers callbacks through the message queue, so they run
        // after this method returns and after mDialog2 is assigned below.
        Subscription subscription = UserApi.resetPasswordAsync(phoStr, encryptPsd, codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            // Switches to the error state and makes the dialog cancellable so the
                            // user can dismiss it and retry.
                            mDialog2.changeAlertType(1);
                            mDialog2.setCancelable(true);
                            mDialog2.setCanceledOnTouchOutside(true);
                            mDialog2.setTitle("修改密码失败");
                            mDialog2.setContentText(ExceptionUtil.getMessage(e));
                        } catch (Exception e1) {
                            AppUtil.showExceptionMsg(ResetPstActivity.this, e1);
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        mDialog2.changeAlertType(2);
                        mDialog2.setContentText("重置密码成功");
                        mDialog2.setConfirmText("重新登录");
                        mDialog2.setConfirmClickListener(ResetPstActivity.this);

                        // Saves the phone and the trimmed text of the password field, not
                        // encryptPsd, as the last login.
                        PBCache.setLastLoginUserCode(phoStr);
                        PBCache.setLastLoginPsd(psdEdit.getText().toString().trim());
                    }
                });
        addSubscription(subscription);


        // Not cancellable while the request runs, so the user cannot dismiss it before a result
        // arrives.
        mDialog2 = new SweetAlertDialog(this, 5);
        mDialog2.setCancelable(false);
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setContentText("正在提交更改请稍后...");
        mDialog2.show();
    }

    /**
     * Handles the success dialog's confirm button by opening login with CLEAR_TOP.
     */
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        try {
            IntentUtil.runLoginActy(ResetPstActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(ResetPstActivity.this, ex);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * Shows the button only when both fields are non-empty; if reading them throws, the button is
     * shown.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        try {
            if (psdConfirmEdit.getText().length() == 0 || psdEdit.getText().length() == 0) {
                headRightTxt.setVisibility(View.GONE);
            } else {
                headRightTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }
}
