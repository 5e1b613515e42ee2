/*
 * First step of email-based recovery. The field is prefilled from the arguments, or from saved
 * state, but only when that value is a valid email. Pressing next trims and validates the input
 * and asks the server to send a code to that address. Only on success does the flow move to
 * FindPsdConfirmEmailFragment with the email.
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

public class FindPsdSubmitEmailFragment extends StepFragment {
    private static final String ARG_EMAIL = "arg_email";

    public static Bundle newArguments(String email) {
        Bundle result = new Bundle();
        result.putString(ARG_EMAIL, email);
        return result;
    }

    private String mInitEmail;

    private ClearEditText mEdtAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mInitEmail = getArguments().getString(ARG_EMAIL);
        }
        // Saved state is used only when the arguments carry no email.
        if (TextUtils.isEmpty(mInitEmail) && savedInstanceState != null) {
            mInitEmail = savedInstanceState.getString(ARG_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what is currently typed, not the initial value, so an edit survives recreation
        // when the arguments hold no email.
        outState.putString(ARG_EMAIL, mEdtAccount.getText().toString().trim());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_submit_email, container, false);
    }

    @Override
    protected void initViews(View view) {
        mEdtAccount = (ClearEditText) view.findViewById(R.id.edt_account);

        // An empty or badly formed initial value is ignored, leaving the field empty.
        if (isValidate(mInitEmail)) {
            mEdtAccount.setText(mInitEmail);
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
                    // The trimmed text is both validated and sent, so surrounding spaces never
                    // reach the server.
                    String email = mEdtAccount.getText().toString().trim();
                    if (isValidate(email)) {
                        getVerifyCode(email);
                    } else {
                        ucux.frame.util.AppUtil.showToast(getContext(), getValidateError(email));
                    }
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }

    private boolean isValidate(String email) {
        return !TextUtils.isEmpty(email) && InputChecker.isValidEmail(email);
    }

    private String getValidateError(String email) {
        // Empty input yields the hint and a bad format yields a fixed message. null is returned
        // only for a valid email, a case the click handler never reaches because it calls this
        // only after isValidate fails.
        return TextUtils.isEmpty(email) ? mEdtAccount.getHint().toString() :
                (!InputChecker.isValidEmail(email) ? "邮箱格式错误" : null);
    }

    protected void getVerifyCode(final String email) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The dialog is closed by toError on failure or by hideDialog on success.
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在获取验证码...");

        Subscription subscription = UserApi.getEmailVerifyCodeAsync(3, email, "")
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
                        // The email is passed on so the next step knows which address the code was
                        // sent to.
                        startNextStep(FindPsdConfirmEmailFragment.class, FindPsdConfirmEmailFragment.newArguments(email));
                    }
                });
        addSubscription(subscription);
    }
}
