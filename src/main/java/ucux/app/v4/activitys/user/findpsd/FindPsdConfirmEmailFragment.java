/*
 * Second step of recovering a password by e-mail: it shows which address got the code, lets the
 * user resend the code, and checks the typed code with the server. The address comes in through
 * the fragment arguments and is kept across state saves. A countdown for each address controls the
 * resend button. It starts when the view is first built and restarts after each successful resend.
 * When the server accepts the code, the next step opens with a ResetTypeEmail that holds the
 * address and the code, so the reset call can send both.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;
import ms.view.ClearEditText;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.R;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

/**
 * Find password by e-mail, step 2: the code sent to the address (resend after 60 s), checked by
 * the server before the new password step.
 */
public class FindPsdConfirmEmailFragment extends StepFragment {
    private static final String TAG = "FindPsdConfirmEmail";
    private static final String ARG_EMAIL = "arg_email";

    /**
     * Builds the arguments that onCreate reads; the saved-state Bundle uses the same key.
     */
    public static Bundle newArguments(String email) {
        Bundle result = new Bundle();
        result.putString(ARG_EMAIL, email);
        return result;
    }

    private String mEmail;
    private Button mBtnReGetCode;
    private ClearEditText mEdtCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmail = getArguments().getString(ARG_EMAIL);
        }
        // Saved state is used only when the arguments gave no address, so the arguments take
        // priority.
        if (TextUtils.isEmpty(mEmail) && savedInstanceState != null) {
            mEmail = savedInstanceState.getString(ARG_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_EMAIL, mEmail);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_confirm_email, container, false);
    }

    @Override
    protected void initViews(View view) {
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        mBtnReGetCode = (Button) view.findViewById(R.id.reGetBtn);
        mEdtCode = (ClearEditText) view.findViewById(R.id.codeEdit);
        tipTxt.setText(String.format("验证码已发送到邮箱 %s，请输入邮件中的验证码。", mEmail));
        mBtnReGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        // Called with false here and with true after a resend; the timer key is built from mEmail,
        // so onCreate must have set it first.
        startTimer(false);
    }

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected String getNextButtonText() {
        return "下一步";
    }

    @Override
    protected View.OnClickListener getNextButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEdtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    // An empty code shows the field's own hint as the prompt, so the message
                    // follows the layout text.
                    ucux.frame.util.AppUtil.showToast(getContext(), mEdtCode.getHint().toString());
                } else {
                    validateVerifyCode(code);
                }
            }
        };
    }

    private void validateVerifyCode(final String verifyCode) {
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在校验验证码...");
        // The request runs on the io scheduler and the results come back on the main thread, where
        // the dialog is changed and the next step is opened; the subscription goes to
        // addSubscription, like the resend call.
        Subscription subscription = UserApi.validateEmailVerifyCodeAsync(mEmail, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.toError(loading, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        DialogUtil.hideDialog(loading);
                        // The code is not kept here; the reset step gets it, together with the
                        // address, through ResetTypeEmail, whose getTask sends both with the new
                        // password.
                        startNextStep(FindPsdResetFragment.class,
                                FindPsdResetFragment.newArguments(new ResetTypeEmail(mEmail, verifyCode)));
                    }
                });
        addSubscription(subscription);
    }

    private void getVerifyCode() {
        // On failure only a message is shown, and the button keeps its current state.
        Subscription subscription = UserApi.getEmailVerifyCodeAsync(3, mEmail, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ucux.frame.util.AppUtil.showToast(getContext(), "已发送请求");
                        startTimer(true);
                    }
                });
        addSubscription(subscription);
    }

    private void startTimer(boolean isRestart) {
        String cdtKey = String.format("%s_%s", TAG, mEmail);
        // Counts 60000 ms in 1000 ms steps; the create and tick callbacks keep the button
        // disabled, and the finish callback enables it again.
        MSCountDownTimer timer = MSCountDownTimerManager.getInstance().start(1000 * 60, 1000, cdtKey, new MSCountDownTimerListener() {
            @Override
            public void onMSCDTimerCreate() {
                mBtnReGetCode.setEnabled(false);
            }

            @Override
            public void onMSCDTimerTick(long millisUntilFinished, long totalTime, long interval) {
                mBtnReGetCode.setEnabled(false);
                // Shows the whole seconds left: 42000 ms left with a 1000 ms interval gives 42.
                mBtnReGetCode.setText(String.format("%d%s", millisUntilFinished / interval, "秒后可重新获取"));
            }

            @Override
            public void onMSCDTimerFinish() {
                mBtnReGetCode.setText("重新获取");
                mBtnReGetCode.setEnabled(true);
            }
        }, isRestart, true);
        // If the manager returns a null timer, the button can be used at once and shows the retry
        // text; otherwise it stays disabled until the finish callback.
        if (timer == null) {
            mBtnReGetCode.setEnabled(true);
            mBtnReGetCode.setText("重新获取");
        } else {
            mBtnReGetCode.setEnabled(false);
        }
    }
}
