/*
 * Checks a verification code for one of four flows chosen by the type extra, and acts on the
 * result. onCreate validates the type and key, then starts a 60-second timer that keeps the resend
 * button disabled. onReGetClick asks for a new code and restarts the timer on success. onNextClick
 * picks the request by type and, once it succeeds, onCodeConfirmed either opens the registration
 * or password reset screen with the key and code, or updates the cached user's phone or e-mail and
 * returns RESULT_OK.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ms.tool.DeviceUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * Entry of the verification code sent to a phone (or e-mail). Type 0 (register) and 1 (retrieve
 * password) validate the code and go on to RegisterUserActivity / ResetPstActivity with the number
 * and code; type 2 changes the user's phone and 3 the user's e-mail, then return RESULT_OK. The code
 * can be asked again after 60 seconds.
 */
public class ConfirmCodeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

    /**
     * The first three types reuse SubmitPhoNoActy's values. The range check in onCreate accepts
     * any type from TYPE_REGIST up to TYPE_MODIFY_EMAIL, which is 3.
     */
    public static final int TYPE_REGIST = SubmitPhoNoActy.TYPE_REGIST;
    public static final int TYPE_RETRIEVE = SubmitPhoNoActy.TYPE_RETRIEVE;
    public static final int TYPE_MODIFY_PHONO = SubmitPhoNoActy.TYPE_MODIFY_PHONO;
    public static final int TYPE_MODIFY_EMAIL = 3;

    private int mType;
    private String mKey; // phone number, or e-mail for TYPE_MODIFY_EMAIL
    private EditText codeEdit;
    private Button reGetBtn;
    private CountDownTimer mTimer;

    /**
     * Both extras are required, since onCreate rejects an empty key and any type outside
     * TYPE_REGIST to TYPE_MODIFY_EMAIL.
     */
    public static Intent newIntent(Context context, String phoStr, int type) {
        Intent it = new Intent(context, ConfirmCodeActivity.class);
        it.putExtra(EXTRA_PHONE_NUMBER, phoStr);
        it.putExtra(EXTRA_TYPE, type);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_confirm_code);
            applyThemeColorStatusBar();
            mType = getIntent().getIntExtra(EXTRA_TYPE, -1);
            mKey = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            // A missing type extra reads as -1 and a missing key as null. Either one throws here,
            // so the screen shows its load error instead of running with an unknown flow.
            if (mType < TYPE_REGIST || mType > TYPE_MODIFY_EMAIL || TextUtils.isEmpty(mKey)) {
                throw new Exception("运行类别无法判断！");
            }

            findViewById(R.id.navBack).setOnClickListener(this);
            TextView navMore = (TextView) findViewById(R.id.navMore);
            // Types from TYPE_MODIFY_PHONO upward, the phone and e-mail changes, finish on this
            // screen. Register and retrieve move on to another screen, so their button reads as
            // next.
            navMore.setText(mType >= TYPE_MODIFY_PHONO ? "完成" : "下一步");
            navMore.setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("填写验证码");
            ((TextView) findViewById(R.id.tipTxt)).setText(String.format("验证码已发送到%s", mKey));
            codeEdit = (EditText) findViewById(R.id.codeEdit);
            reGetBtn = (Button) findViewById(R.id.reGetBtn);
            reGetBtn.setOnClickListener(this);
            // The code is taken as already sent when this screen opens, so the resend button
            // starts locked.
            startTimer();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the button after the activity is destroyed.
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Cancels any running timer first, so two countdowns never write to the button at once. onTick
     * shows whole seconds left, for example 42300 ms shows as 42. onFinish restores the label and
     * re-enables the button.
     */
    private void startTimer() {
        reGetBtn.setEnabled(false);
        if (mTimer != null) mTimer.cancel();
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reGetBtn.setText(String.format("%d秒后重发", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                reGetBtn.setText("重新获取");
                reGetBtn.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onNextClick();
            } else if (vid == R.id.reGetBtn) {
                onReGetClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onReGetClick() throws Exception {
        if (!DeviceUtil.isOnLine(this))
            throw new UxException("当前无网络连接，请检查你的网络");
        // An e-mail change requests an e-mail code with 2. Phone flows request a code with 3 for
        // password retrieval and 2 otherwise, sent together with the device UUID.
        Observable<Object> request = mType == TYPE_MODIFY_EMAIL
                ? UserApi.getEmailVerifyCodeAsync(2, mKey, "")
                : UserApi.getVerifyCodeAsync(mType == TYPE_RETRIEVE ? 3 : 2, DeviceUtil.getUUID(this), mKey, "");
        // Disabled before the call to block repeat taps while it runs. An error re-enables it,
        // while a success leaves it to the new timer.
        reGetBtn.setEnabled(false);
        Subscription subscription = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reGetBtn.setEnabled(true);
                        AppUtil.showExceptionMsg(ConfirmCodeActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        AppUtil.showTostMsg(ConfirmCodeActivity.this, "已发送请求");
                        startTimer();
                    }
                });
        addSubscription(subscription);
    }

    private void onNextClick() throws Exception {
        // The input is trimmed first, so a code of only spaces counts as empty.
        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code))
            throw new UxException("请输入验证码。");
        if (!DeviceUtil.isOnLine(this))
            throw new UxException("当前无网络连接，请检查你的网络");

        Observable<Object> request;
        // The change types use their own change requests. Register and retrieve use
        // validateVerifyCodeAsync and pass the same code on to the next screen in onCodeConfirmed.
        if (mType == TYPE_MODIFY_PHONO) {
            request = UserApi.changeTelAsync(mKey, code);
        } else if (mType == TYPE_MODIFY_EMAIL) {
            request = UserApi.changeEmailAsync(mKey, code);
        } else {
            request = UserApi.validateVerifyCodeAsync(mKey, code);
        }

        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在校验验证码...");
        Subscription subscription = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        dialog.dismiss();
                        onCodeConfirmed(code);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Runs on the main thread after a successful request. Register and retrieve start their next
     * screen and finish this one, so back does not return here. The change types write mKey into
     * the cached user only if a user is cached, save it back, and set RESULT_OK before finishing.
     */
    private void onCodeConfirmed(String code) {
        if (mType == TYPE_REGIST) {
            IntentUtil.runRegistUserActy(this, mKey, code);
            finish();
        } else if (mType == TYPE_RETRIEVE) {
            IntentUtil.runResetPstActy(this, mKey, code);
            finish();
        } else {
            User user = AppDataCache.instance().getUser();
            if (user != null) {
                if (mType == TYPE_MODIFY_PHONO) user.setTel(mKey);
                else user.setEmail(mKey);
                AppDataCache.instance().setUser(user);
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
