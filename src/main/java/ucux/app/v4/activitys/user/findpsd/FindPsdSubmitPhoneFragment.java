/*
 * First step of phone-based recovery, working like the email step but for a phone number. The
 * field is prefilled from the arguments or saved state when the value passes the phone-number
 * check. Pressing next requests an SMS code for the number along with the device UUID. On success
 * the flow moves to FindPsdConfirmPhoneFragment, which shows the number and starts its own
 * re-request countdown.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.tool.DeviceUtil;
import ms.view.ClearEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;

public class FindPsdSubmitPhoneFragment extends StepFragment {
    private static final String ARG_PHONE = "arg_phone";

    public static Bundle newArguments(String phone) {
        Bundle result = new Bundle();
        result.putString(ARG_PHONE, phone);
        return result;
    }

    private String mInitPhone;

    private ClearEditText mEdtAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mInitPhone = getArguments().getString(ARG_PHONE);
        }
        if (TextUtils.isEmpty(mInitPhone) && savedInstanceState != null) {
            // Saved state is read only when the arguments gave no phone number.
            mInitPhone = savedInstanceState.getString(ARG_PHONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current input, so an edited number is restored when the arguments carry none.
        outState.putString(ARG_PHONE, mEdtAccount.getText().toString().trim());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_submit_phone, container, false);
    }

    @Override
    protected void initViews(View view) {
        mEdtAccount = (ClearEditText) view.findViewById(R.id.edt_account);
        // An invalid initial number is dropped, leaving the field empty.
        if (isValidate(mInitPhone)) {
            mEdtAccount.setText(mInitPhone);
        }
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
                try {
                    // Trimmed before validation, and that same value is the one sent.
                    String phone = mEdtAccount.getText().toString().trim();
                    if (isValidate(phone)) {
                        getVerifyCode(phone);
                    } else {
                        ucux.frame.util.AppUtil.showToast(getContext(), getValidateError());
                    }
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }


    private boolean isValidate(String phone) {
        // Both checks must pass, and the emptiness check comes first.
        return !TextUtils.isEmpty(phone) && InputChecker.isValidTelNumber(phone);
    }

    private String getValidateError() {
        String phone = mEdtAccount.getText().toString();
        // Empty input shows the field hint, and a bad format shows a fixed message.
        return TextUtils.isEmpty(phone) ? mEdtAccount.getHint().toString() :
                (!InputChecker.isValidTelNumber(phone) ? "手机号码格式错误" : null);
    }

    protected void getVerifyCode(final String phone) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The dialog stays up until the request either fails through toError or succeeds through
        // hideDialog.
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在获取验证码...");

        // This is the same call the confirm step uses for its re-request, so both steps identify
        // the device the same way.
        Subscription subscription = UserApi.getVerifyCodeAsync(3, DeviceUtil.getUUID(getContext()), phone, "")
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
                        AppUtil.showToast(getContext(), "已发送请求");
                        // The number is handed on so the next step can validate against it and key
                        // its countdown.
                        startNextStep(FindPsdConfirmPhoneFragment.class, FindPsdConfirmPhoneFragment.newArguments(phone));
                    }
                });
        addSubscription(subscription);
    }
}
