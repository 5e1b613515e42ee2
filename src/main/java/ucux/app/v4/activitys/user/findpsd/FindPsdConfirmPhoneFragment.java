/*
 * Second step of phone-based password recovery: the user types the SMS code sent to the phone
 * number taken from the arguments. A 60-second countdown, keyed by that number, keeps the
 * re-request button disabled until it runs out, and a successful re-request restarts it. An SMS
 * content observer and an event-bus subscription with tag "sms_code" can fill the code field
 * automatically. Pressing next sends the phone number and code to the server for checking. On
 * success the fragment moves to the reset step with both values wrapped in a ResetTypePhone.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;
import ms.tool.DeviceUtil;
import ms.view.ClearEditText;

import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.MTAManager;
import ucux.app.managers.SMSContentObserver;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

public class FindPsdConfirmPhoneFragment extends StepFragment {
    private static final String TAG = "FindPsdConfirmPhone";

    /**
     * The same key is used for the fragment arguments and the saved instance state, so onCreate
     * can read the number from either.
     */
    private static final String ARG_PHONE = "arg_phone";

    public static Bundle newArguments(String phone) {
        Bundle result = new Bundle();
        result.putString(ARG_PHONE, phone);
        return result;
    }

    private String mPhone;

    private TextView mTvTipTxt;
    private Button mBtnReGetCode;
    private ClearEditText mEdtCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the event-bus subscription and the
        // SMS observer to the fragment's whole lifetime, not just to its view.
        AppUtil.registEventBus(this);
        registSmsObserver();

        if (getArguments() != null) {
            mPhone = getArguments().getString(ARG_PHONE);
        }
        // Saved state is read only when the arguments gave no number; the arguments win when both
        // exist.
        if (TextUtils.isEmpty(mPhone) && savedInstanceState != null) {
            mPhone = savedInstanceState.getString(ARG_PHONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the number so that onCreate's fallback can restore it.
        outState.putString(ARG_PHONE, mPhone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        unRegisterSmsObserver();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_confirm_phone, container, false);
    }

    @Override
    protected void initViews(View view) {
        mTvTipTxt = (TextView) view.findViewById(R.id.tipTxt);
        mBtnReGetCode = (Button) view.findViewById(R.id.reGetBtn);
        mEdtCode = (ClearEditText) view.findViewById(R.id.codeEdit);

        // The button starts disabled, and startTimer at the end of this method decides whether to
        // enable it.
        mBtnReGetCode.setEnabled(false);//默认禁用
        // The phone number is substituted into the string resource and the result is rendered as
        // HTML, so the resource may carry markup around it.
        mTvTipTxt.setText(Html.fromHtml(String.format(getString(R.string.findpsd_tip_validate_phone), mPhone)));
        mBtnReGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getVerifyCode declares checked exceptions; any exception thrown while starting
                // the request is shown to the user and reported under this TAG.
                try {
                    getVerifyCode();
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    MTAManager.reportMsg(getContext(), TAG + "->onClick", e);
                }
            }
        });
        // The first show passes false, while a successful re-request passes true.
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
                // Only emptiness is checked locally; whether the code is correct is left to the
                // server.
                if (isValidate()) {
                    validateVerifyCode();
                } else {
                    ucux.frame.util.AppUtil.showToast(getContext(), getValidateError());
                }
            }
        };
    }

    private boolean isValidate() {
        String code = mEdtCode.getText().toString().trim();
        return !TextUtils.isEmpty((code));
    }

    private String getValidateError() {
        String code = mEdtCode.getText().toString().trim();
        // For empty input the field's hint doubles as the error text.
        return TextUtils.isEmpty(code) ? mEdtCode.getHint().toString() : null;
    }

    private void validateVerifyCode() {
        // The loading dialog is closed by toError on failure or by hideDialog on success.
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在校验验证码...");
        final String verifyCode = mEdtCode.getText().toString().trim();

        // The request runs on the IO scheduler, and its results arrive on the main thread so the
        // callbacks can touch views and start the next step. addSubscription keeps the
        // subscription.
        Subscription subscription = UserApi.validateVerifyCodeAsync(mPhone, verifyCode)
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

                        // verifyCode was captured when the user submitted, so the reset step
                        // receives exactly the code the server accepted, even if the field changes
                        // afterwards.
                        Bundle bundle = FindPsdResetFragment.newArguments(new ResetTypePhone(mPhone, verifyCode));
                        startNextStep(FindPsdResetFragment.class, bundle);
                    }
                });
        addSubscription(subscription);
    }


    private void getVerifyCode() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // This is the same request the submit step sends, with the device UUID and the current
        // phone number. No loading dialog is shown here, and failures only show a message.
        Subscription subscription = UserApi.getVerifyCodeAsync(3, DeviceUtil.getUUID(getContext()), mPhone, "")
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
                        // The countdown restarts only after the server accepts the request. On
                        // failure the button keeps its current state.
                        startTimer(true);
                    }
                });
        addSubscription(subscription);
    }

    //定时器相关
    private void startTimer(boolean isRestart) {
        // The key combines TAG and the phone number, so each number gets its own countdown.
        String cdtKey = String.format("%s_%s", TAG, mPhone);
        // 1000 * 60 = 60000 ms in total, ticking every 1000 ms.
        MSCountDownTimer timer = MSCountDownTimerManager.getInstance().start(1000 * 60, 1000, cdtKey, new MSCountDownTimerListener() {
            @Override
            public void onMSCDTimerCreate() {
                mBtnReGetCode.setEnabled(false);
            }

            @Override
            public void onMSCDTimerTick(long millisUntilFinished, long totalTime, long interval) {
                mBtnReGetCode.setEnabled(false);
                // Example: with millisUntilFinished 45000 and interval 1000, the button reads
                // "45秒后可重新获取".
                mBtnReGetCode.setText(String.format("%d%s", millisUntilFinished / interval, "秒后可重新获取"));
            }

            @Override
            public void onMSCDTimerFinish() {
                mBtnReGetCode.setText("重新获取");
                mBtnReGetCode.setEnabled(true);
            }
        }, isRestart, true);
        // A null timer is treated as no countdown running, so a re-request is allowed at once.
        if (timer == null) {
            mBtnReGetCode.setEnabled(true);
            mBtnReGetCode.setText("重新获取");
        } else {
            mBtnReGetCode.setEnabled(false);
        }
    }

    //短信监听相关
    private SMSContentObserver smsObserver;

    private void registSmsObserver() {
        // The Handler is created on the thread running onCreate, so the observer's callbacks are
        // posted to that thread.
        smsObserver = new SMSContentObserver(getActivity(), new Handler());
        getContext().getContentResolver().registerContentObserver
                (Uri.parse("content://sms/"), true, smsObserver);
    }

    private void unRegisterSmsObserver() {
        if (smsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * Fills the field with the received code and puts the cursor at its end. If the view is not
     * inflated yet, mEdtCode is null and the exception is reported instead of thrown.
     */
    @Subscriber(tag = "sms_code")
    private void onReceiveSmsResult(String codeStr) {
        try {
            mEdtCode.setText(codeStr);
            mEdtCode.setSelection(mEdtCode.getText().length());
        } catch (Exception e) {
            MTAManager.reportMsg(getContext(), TAG + "->onReceiveSmsResult", e);
        }
    }
}
