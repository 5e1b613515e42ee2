/*
 * Final recovery step, where the user enters the new password twice. Once both entries are
 * non-empty, equal and pass the password rule, the password is MD5-hashed and submitted through
 * the ResetType from the arguments. That ResetType supplies the actual server call and tells how
 * to read the account from the returned user. On success a dialog offers to return to login. The
 * last-login cache then gets the account and new password, or is blanked when no valid account
 * comes back.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.tool.Encoder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.entity.relation.user.User;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

public class FindPsdResetFragment extends StepFragment {
    /**
     * This value is written to both last-login cache entries to blank them.
     */
    private static final String EMPTY_TEXT = "";
    private static final String ARG_RESET_TYPE = "arg_reset_type";

    public static Bundle newArguments(ResetType resetType) {
        Bundle result = new Bundle();
        // The ResetType travels in the Bundle as a Serializable, so each implementation passed
        // here must be serializable.
        result.putSerializable(ARG_RESET_TYPE, resetType);
        return result;
    }

    private ResetType mResetType;
    private EditText mEdtPsd;
    private EditText mEdtConfirmPsd;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_reset, container, false);
    }

    @Override
    protected void initViews(View view) {
        // mResetType is read in initViews, so it is set before the next button can call
        // resetPassword.
        mResetType = (ResetType) getArguments().getSerializable(ARG_RESET_TYPE);
        mEdtPsd = (EditText) view.findViewById(R.id.psdEdit);
        mEdtConfirmPsd = (EditText) view.findViewById(R.id.psdConfirmEdit);
    }

    @Override
    protected String getTitleText() {
        return "修改密码";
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
                // Checked hashing exceptions and any other failure while starting the reset end up
                // as a message, not a crash.
                try {
                    if (isValidate()) {
                        resetPassword(getPrimaryPassword());
                    } else {
                        showValidateError();
                    }
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }

    protected void resetPassword(final String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Only this MD5 string goes to the server. The plain password argument is kept for the
        // cache below.
        String md5Psd = Encoder.toMD5String(password);
        final SweetAlertDialog dialog = ucux.frame.util.AppUtil.showLoading(getContext(), "正在提交更改请稍后...");
        Subscription subscription = mResetType.getTask(md5Psd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        // The dialog button opens login with FLAG_ACTIVITY_CLEAR_TOP. The cache
                        // update below runs right away and does not wait for the click.
                        ucux.frame.util.AppUtil.toSuccess(dialog, "重置密码成功", "重新登录", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                IntentUtil.runLoginActy(getContext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });

                        String dealAccount = mResetType.getAccount(user);
                        // An empty or invalid account clears both cached values, so no partial
                        // login pair remains.
                        if (TextUtils.isEmpty(dealAccount) || !InputChecker.isValidAccount(dealAccount)) {
                            //上次登录的用户名和密码
                            PBCache.setLastLoginUserCode(EMPTY_TEXT);
                            PBCache.setLastLoginPsd(EMPTY_TEXT);
                        } else {
                            PBCache.setLastLoginUserCode(dealAccount);
                            // This stores the trimmed plain password, not md5Psd.
                            PBCache.setLastLoginPsd(password);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private boolean isValidate() {
        String psd = getPrimaryPassword();
        String psdConfirm = getSecondaryPassword();
        // The checks run in order: both fields non-empty, then equal, then the password rule.
        // showValidateError walks the same order to pick the message for the first check that
        // fails.
        return !TextUtils.isEmpty(psd) && !TextUtils.isEmpty(psdConfirm)
                && psd.equals(psdConfirm) && InputChecker.isValidPassword(psd);
    }

    private String getSecondaryPassword() {
        return mEdtConfirmPsd.getText().toString().trim();
    }

    private String getPrimaryPassword() {
        return mEdtPsd.getText().toString().trim(); //此处未进行MD5加密，MD5加密需在正在执行重置操作前进行
    }

    private void showValidateError() {
        String psd = getPrimaryPassword();
        String psdConfirm = getSecondaryPassword();

        if (TextUtils.isEmpty(psd)) {
            ucux.frame.util.AppUtil.showToast(getContext(), mEdtPsd.getHint().toString());
        } else if (TextUtils.isEmpty(psdConfirm)) {
            ucux.frame.util.AppUtil.showToast(getContext(), mEdtConfirmPsd.getHint().toString());
        } else if (!psd.equals(psdConfirm)) {
            ucux.frame.util.AppUtil.showToast(getContext(), "两次输入不一致");
        } else if (!InputChecker.isValidPassword(psd)) {
            ucux.frame.util.AppUtil.showToast(getContext(), InputChecker.getInvalidPsdTipStr());
        }
    }
}
