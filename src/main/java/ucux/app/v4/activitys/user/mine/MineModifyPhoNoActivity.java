/*
 * Lets the signed-in user replace the account's phone number or email address after re-entering
 * the password. A scene object, chosen once in onCreate from the "extra_type" extra, supplies the
 * account field's input setup, the title, the label and the validation. The activity itself keeps
 * the shared parts: the network check and the visibility of the "next" button. When validation
 * passes, the scene either requests a verification code and then opens the confirm-code screen, or
 * opens that screen at once if a code was already sent for the same value. A RESULT_OK with
 * request code 0 then closes this activity with a success toast.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.NoSuchAlgorithmException;

import ms.tool.DeviceUtil;
import ms.tool.StringUtil;
import ms.view.ClearEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.CommonBiz;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * Description: 手机号/邮箱 修改
 */
public class MineModifyPhoNoActivity extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    /**
     * Values for "extra_type". Any value other than TYPE_TEL selects the email scene, and a
     * missing extra falls back to TYPE_TEL.
     */
    public static final int TYPE_TEL = 0;
    public static final int TYPE_EMAIL = 1;

    private MyActivityScene mScene;

    private TextView appTitle;
    private TextView headRightTxt;
    private ClearEditText telOrEmailEt;
    private ClearEditText pwdEt;

    /**
     * Marks the int parameter of newIntent. Being SOURCE-retained, it exists only in source and is
     * gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    /**
     * Builds the launch intent. The type is carried in "extra_type", which onCreate reads back to
     * choose the scene.
     */
    public static Intent newIntent(Context context, @Type int type) {
        Intent it = new Intent(context, MineModifyPhoNoActivity.class);
        it.putExtra("extra_type", type);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including layout inflation, goes to
        // AppUtil.onActivityLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_modify_phono);
            applyThemeColorStatusBar();
            int type = getIntent().getIntExtra("extra_type", TYPE_TEL);
            if (type == TYPE_TEL) {
                mScene = new TelScene(this);
            } else {
                mScene = new EmailScene(this);
            }
            // The order matters: mScene must be assigned first and findViews must run before
            // initViews, because initViews uses both the scene and the view fields.
            findViews();
            initViews();
        }catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        pwdEt = (ClearEditText) findViewById(R.id.psdETxt);
        // Both fields share this activity as their TextWatcher, so an edit in either one
        // re-evaluates whether the next button is shown.
        pwdEt.addTextChangedListener(this);
        telOrEmailEt = (ClearEditText) findViewById(R.id.phoETxt);
        telOrEmailEt.addTextChangedListener(this);
    }

    private void initViews() {
        mScene.setTelOrEmailEditText(telOrEmailEt);

        appTitle.setText(mScene.getTitle());
        headRightTxt.setText("下一步");
        // The next button starts hidden and only appears once both fields are non-empty; see
        // onTextChanged.
        headRightTxt.setVisibility(View.GONE);

        ((TextView)findViewById(R.id.tvAccLabel)).setText(mScene.getLabelString());
    }

    @Override
    public void onClick(View v) {
        // Exceptions from onNextClick are shown to the user as messages. These include the scenes'
        // UxException validation errors, such as a wrong password or an unchanged number.
        try {
            if (v.getId() == R.id.navBack) {
                this.finish();
            } else if (v.getId() == R.id.navMore) {
                onNextClick();
            }
        }catch (Exception e) {
            AppUtil.showExceptionMsg(MineModifyPhoNoActivity.this, e);
        }
    }

    /**
     * Checks connectivity before any validation. The account text is trimmed, but the password is
     * passed as typed, so its spaces count.
     */
    private void onNextClick() throws Exception {
        if (!DeviceUtil.isOnLine(this))
            throw new UxException("当前无网络连接，请检查你的网络。");

        String key = telOrEmailEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();
        mScene.onNextClick(key, pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 0 counts as a completed change; other results leave
        // the activity open.
        if (resultCode == RESULT_OK) {
            if(requestCode == 0){
                finish();
                AppUtil.showToast(this, "修改成功");
            }
        }
    }


    /**
     * A per-mode strategy holding a reference to the activity for toasts, dialogs, navigation and
     * subscriptions. Each subclass fills in the same four hooks.
     */
    private static abstract class MyActivityScene {

        MineModifyPhoNoActivity mContext;

        public MyActivityScene(MineModifyPhoNoActivity context) {
            mContext = context;
        }

        protected abstract void setTelOrEmailEditText(EditText et);

        protected abstract String getTitle();

        protected abstract String getLabelString();

        protected abstract void onNextClick(String key, String pwd) throws Exception;

    }

    private static class TelScene extends MyActivityScene {

        /**
         * The last number for which a code request succeeded. It starts empty, and a valid key can
         * never be empty, so the first submit always requests a code.
         */
        String lastInputMobileNo = "";

        public TelScene(MineModifyPhoNoActivity context) {
            super(context);
        }

        @Override
        protected void setTelOrEmailEditText(EditText et) {
            // The DigitsKeyListener limits typed characters to 0-9, so symbols such as '+' or '-'
            // cannot be entered even though the input type is phone.
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setHint("请输入新手机号");
            String digits = "0123456789";
            et.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

        @Override
        protected String getTitle() {
            return "修改手机号";
        }

        @Override
        protected String getLabelString() {
            return "手机号码";
        }

        @Override
        protected void onNextClick(String key, String pwd) throws Exception {
            if (StringUtil.isNullOrEmpty(key)) {
                AppUtil.showToast(mContext, "请输手机号。");
                return;
            }
            if (StringUtil.isNullOrEmpty(pwd)) {
                AppUtil.showToast(mContext, "请输密码");
                return;
            }
            if (!InputChecker.isValidTelNumber(key)) {
                throw new UxException(InputChecker.getInvalidMoblieNoTip());
            }
            if (key.equals(AppDataCache.instance().getUser().getTel()))
                throw new UxException("修改手机号与原号码相同。");
            if (!CommonBiz.INSTANCE.isPasswordCorrect(pwd)) {
                throw new UxException("密码错误。");
            }
            //密码检测成功
            if (key.equals(lastInputMobileNo)) {
                IntentUtil.runConfirmCodeActy(mContext, 0, 2, key);
            } else {
                getCodeAsync(key);
            }
        }

        /**
         * The request runs on the io scheduler and its callbacks on the main thread. onStart shows
         * the loading dialog, onError turns it into an error message, and onNext opens the confirm
         * screen and dismisses it. The subscription is handed to the activity through
         * addSubscription.
         */
        private void getCodeAsync(final String mobleNo) throws UnsupportedEncodingException, NoSuchAlgorithmException {
            Subscription
                    subscription = UserApi.getVerifyCodeAsync(2, DeviceUtil.getUUID(mContext), mobleNo, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {

                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mContext, "正在获取验证码...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.toError(dialog, "获取验证码失败:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            AppUtil.showToast(mContext, "已发送请求");
                            IntentUtil.runConfirmCodeActy(mContext, 0, 2, mobleNo);
                            // The number is remembered only after a successful request, so a
                            // failed request is retried on the next submit.
                            lastInputMobileNo = mobleNo;
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
            mContext.addSubscription(subscription);
        }

    }

    /**
     * Follows the same flow as TelScene, but validates email format, calls the email verify-code
     * API, and passes 3 instead of 2 to the confirm screen.
     */
    private class EmailScene extends MyActivityScene {

        private String lastInputEmail = "";

        public EmailScene(MineModifyPhoNoActivity context) {
            super(context);
        }

        @Override
        protected void setTelOrEmailEditText(EditText et) {
            // No key listener is set here, so any text can be typed; format is checked only on
            // submit.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            et.setHint("请输入新邮箱地址");
        }

        @Override
        protected String getTitle() {
            return "修改邮箱";
        }

        @Override
        protected String getLabelString() {
            return "邮箱地址";
        }

        @Override
        protected void onNextClick(String key, String pwd) throws Exception {
            if (StringUtil.isNullOrEmpty(key)) {
                AppUtil.showToast(mContext, "请输邮箱地址。");
                return;
            }
            if (StringUtil.isNullOrEmpty(pwd)) {
                AppUtil.showToast(mContext, "请输密码");
                return;
            }
            if (!InputChecker.isValidEmail(key)) {
                throw new UxException("请输入正确的邮箱地址。");
            }
            // String.equals is case-sensitive, so an address differing from the cached one only in
            // letter case passes this check.
            if (key.equals(AppDataCache.instance().getUser().getEmail()))
                throw new UxException("修改邮箱与原邮箱地址相同。");
            if (!CommonBiz.INSTANCE.isPasswordCorrect(pwd)) {
                throw new UxException("密码错误。");
            }
            //密码检测成功
            if (key.equals(lastInputEmail)) {
                IntentUtil.runConfirmCodeActy(mContext, 0, 3, key);
            } else {
                getCodeAsync(key);
            }
        }

        /**
         * Unlike the phone request, this call sends no device UUID, only the address.
         */
        private void getCodeAsync(final String key) {
            Subscription
                    subscription = UserApi.getEmailVerifyCodeAsync(2, key, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {

                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mContext, "正在获取验证码...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.toError(dialog, "获取验证码失败:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            AppUtil.showToast(mContext, "已发送请求");
                            lastInputEmail = key;
                            IntentUtil.runConfirmCodeActy(mContext, 0, 3, lastInputEmail);
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
            mContext.addSubscription(subscription);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires for edits in either field and looks at both lengths. The button shows only when each
     * field holds at least one character. Example: typing "  " as the account with any password
     * shows the button, but the trimmed key is then empty, so the scene shows a toast.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            int pwdLen = pwdEt.getText().length();
            int telLen = telOrEmailEt.getText().length();
            headRightTxt.setVisibility((pwdLen != 0 && telLen != 0 ) ? View.VISIBLE : View.GONE);
        }catch (Exception e) {
            // If reading either field fails, the button falls back to visible rather than staying
            // hidden.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
