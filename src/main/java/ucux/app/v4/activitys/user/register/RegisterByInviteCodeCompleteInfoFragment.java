/*
 * Collects a phone number or email address with its verification code, requests codes from the
 * server, and submits the invite-code registration. The registration fields arrive as a map in the
 * arguments. onOkClick adds key and verifyCode to that map and sends it through SnsApi. On
 * success, runLogin stores the login name and password and opens the login screen. getTelCode and
 * getEmailCode each start a 60-second countdown on success, keyed by the address, and each
 * channel's MyCdtListener mirrors that countdown onto its request button. The selected tab decides
 * both which input panel is visible and which channel onOkClick reads.
 */
package ucux.app.v4.activitys.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;
import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.tool.StringUtil;
import ms.view.ClearEditText;
import ms.widget.CacheViewFragment;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

public class RegisterByInviteCodeCompleteInfoFragment extends CacheViewFragment implements View.OnClickListener {

    ClearEditText mTelEt;
    ClearEditText mTelCodeEt;
    ClearEditText mEmailEt;
    ClearEditText mEmailCodeEt;

    Button mBtnTelCode;
    Button mBtnEmailCode;

    LinearLayout mTelView;
    LinearLayout mEmailView;

    TabLayout mTabLayout;

    /**
     * Registration fields taken from the "extra_data" argument in onCreate; onOkClick writes key
     * and verifyCode into it and runLogin reads "uPwd" back. It is assigned only when the fragment
     * has arguments.
     */
    HashMap<String, String> mExtraParams;
    /**
     * One listener per channel, created on the first code request and reused, so the same instance
     * can be detached from the previous countdown key.
     */
    private MyCdtListener mTelCdtListener;
    private MyCdtListener mEmailCdtListener;
    /**
     * Countdown key of the last successful email or phone request, used to detach the listener
     * before the next request; empty until the first success.
     */
    private String lastEmailKey;
    private String lastTelKey;

    public RegisterByInviteCodeCompleteInfoFragment() {

    }

    /**
     * The Bundle is expected to hold a serializable HashMap of registration fields under
     * "extra_data".
     */
    public static RegisterByInviteCodeCompleteInfoFragment newInstance(Bundle data) {
        RegisterByInviteCodeCompleteInfoFragment fragment = new RegisterByInviteCodeCompleteInfoFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: the entry must be a HashMap of strings, or a ClassCastException is
            // thrown here.
            mExtraParams = (HashMap<String, String>) getArguments().getSerializable("extra_data");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_complete_info_by_invite_code, container, false);
    }

    @Override
    protected void initViews(View view) {
        mTelEt = (ClearEditText) view.findViewById(R.id.telEt);
        mTelCodeEt = (ClearEditText) view.findViewById(R.id.tecCodeEt);

        mEmailEt = (ClearEditText) view.findViewById(R.id.emailEt);
        mEmailCodeEt = (ClearEditText) view.findViewById(R.id.emailCodeEt);

        mBtnTelCode = (Button) view.findViewById(R.id.btn_tel_code);
        mBtnTelCode.setOnClickListener(this);

        mBtnEmailCode = (Button) view.findViewById(R.id.btn_email_code);
        mBtnEmailCode.setOnClickListener(this);

        view.findViewById(R.id.tv_skip).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        mTelView = (LinearLayout) view.findViewById(R.id.cpt_tel);
        mEmailView = (LinearLayout) view.findViewById(R.id.cpt_email);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_type);

        // Tab 0 is phone and tab 1 is email; onOkClick picks the channel from
        // getSelectedTabPosition, so it depends on this order rather than on the tags.
        mTabLayout.addTab(mTabLayout.newTab().setText("手机号验证").setTag("tel"));
        mTabLayout.addTab(mTabLayout.newTab().setText("邮箱验证").setTag("emal"));

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only the "tel" tag shows the phone panel; every other tag shows the email panel.
                boolean isTelView = "tel".equals(tab.getTag());
                if (isTelView) {
                    mEmailView.setVisibility(View.GONE);
                    mTelView.setVisibility(View.VISIBLE);
                } else {
                    mEmailView.setVisibility(View.VISIBLE);
                    mTelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Exceptions from the handlers, including the checked encoding and hashing exceptions
        // declared by onOkClick and getTelCode, are printed and shown to the user instead of
        // propagating.
        try {
            if (v.getId() == R.id.tv_skip) {
                // Skip submits without validation, so key and verifyCode are sent as the initial
                // empty strings.
                onOkClick(false);
            } else if (v.getId() == R.id.btn_ok) {
                onOkClick(true);
            } else if (v.getId() == R.id.btn_tel_code) {
                getTelCode();
            } else if (v.getId() == R.id.btn_email_code) {
                getEmailCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private void onOkClick(boolean checkConfirm) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String key = "";
        String verifyCode = "";

        // Position 0 means the phone tab.
        int position = mTabLayout.getSelectedTabPosition();

        if (checkConfirm) {

            boolean isTelBind = (position == 0);
            if (isTelBind) {
                key = mTelEt.getText().toString();
                if (!InputChecker.isValidTelNumber(key)) {
                    AppUtil.showToast(getActivity(), "请输入合法的手机号。");
                    return;
                }

                verifyCode = mTelCodeEt.getText().toString();

            } else {
                key = mEmailEt.getText().toString();
                if (!InputChecker.isValidEmail(key)) {
                    AppUtil.showToast(getActivity(), "请输入合法的邮箱地址。");
                    return;
                }

                verifyCode = mEmailCodeEt.getText().toString();
            }

            // Checked for both channels, and only after the address itself has passed validation.
            if (StringUtil.isNullOrEmpty(verifyCode)) {
                AppUtil.showToast(getActivity(), "请输入验证码。");
                return;
            }
        }

        // These writes go into the shared argument map, so a repeated submit overwrites the
        // previous key and verifyCode.
        mExtraParams.put("key", key);
        mExtraParams.put("verifyCode", verifyCode);

        // The loading dialog opened in onStart is the same one that onError and onNext later turn
        // into the error or success message.
        Subscription sbs = SnsApi.registerUserByInitCodeAsync(mExtraParams)
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<User>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(getActivity(), "正在处理，请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(final User user) {
                        // The success dialog has a single button, which dismisses the dialog and
                        // hands the returned user to runLogin.
                        AppUtil.toSuccess
                                (
                                        dialog,
                                        "恭喜你，注册成功。",
                                        "立即登录", false,
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                dialog.dismiss();
                                                runLogin(user);
                                            }
                                        });
                    }
                });

        // The subscription is handed to the host only when the host implements
        // ICompositeSubscription; otherwise nothing here keeps a reference to it.
        if (getActivity() instanceof ICompositeSubscription) {
            ICompositeSubscription cs = (ICompositeSubscription) getActivity();
            cs.addSubscription(sbs);
        }
    }

    private void getEmailCode() {
        String email = mEmailEt.getText().toString();
        if (!InputChecker.isValidEmail(email)) {
            AppUtil.showToast(getActivity(), "请输入合法的邮箱地址。");
            return;
        }

        if (mEmailCdtListener == null) {
            mEmailCdtListener = new MyCdtListener(mBtnEmailCode);
        }

        // Detaches the listener from the previous email's countdown, so an older timer stops
        // driving the button once a different address is requested.
        if (!StringUtil.isNullOrEmpty(lastEmailKey)) {
            MSCountDownTimerManager.getInstance().removeListener(lastEmailKey, mEmailCdtListener);
        }

        // The key includes the address, so each email gets its own countdown, and asking twice for
        // the same address reuses the same key.
        final String key = "rbccif_email_" + email;

        Subscription subscription = UserApi.getEmailVerifyCodeAsync(0, email, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(getActivity(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        AppUtil.showToast(getActivity(), "已发送请求");
                        // Recorded only after the server accepts the request, so a failed request
                        // leaves the listener detached from every key.
                        lastEmailKey = key;

                        // Runs only on success, so the button is disabled only after a code was
                        // actually sent.
                        startTimer(mBtnEmailCode, key, false, mEmailCdtListener);
                    }
                });

        // Tracked only when the host extends BaseActivityWithSkin, which is a different check from
        // the ICompositeSubscription test in onOkClick.
        if (getActivity() instanceof BaseActivityWithSkin) {
            BaseActivityWithSkin aws = (BaseActivityWithSkin) getActivity();
            aws.addSubscription(subscription);
        }
    }

    private void getTelCode() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        String tel = mTelEt.getText().toString();
        if (!InputChecker.isValidTelNumber(tel)) {
            AppUtil.showToast(getActivity(), "请输入合法的手机号。");
            return;
        }

        if (mTelCdtListener == null) {
            mTelCdtListener = new MyCdtListener(mBtnTelCode);
        }

        if (!StringUtil.isNullOrEmpty(lastTelKey)) {
            MSCountDownTimerManager.getInstance().removeListener(lastTelKey, mTelCdtListener);
        }

        // Same per-address keying as the email path, under the phone prefix.
        final String key = "rbccif_tel_" + tel;
        // The device UUID is sent with the phone code request; the email request has no such
        // parameter.
        String uuid = DeviceUtil.getUUID(getActivity());

        Subscription subscription = UserApi.getVerifyCodeAsync(0, uuid, tel, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(getActivity(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        AppUtil.showToast(getActivity(), "已发送请求");
                        lastTelKey = key;

                        startTimer(mBtnTelCode, key, false, mTelCdtListener);
                    }
                });

        if (getActivity() instanceof BaseActivityWithSkin) {
            BaseActivityWithSkin aws = (BaseActivityWithSkin) getActivity();
            aws.addSubscription(subscription);
        }
    }

    /**
     * Asks the manager for a 60000 ms countdown that ticks every 1000 ms under key, with
     * cdtListener receiving its callbacks.
     */
    private void startTimer(Button btn, final String key, boolean restart, final MSCountDownTimerListener cdtListener) {
        MSCountDownTimer cdt = MSCountDownTimerManager.getInstance().start(60000L, 1000L,
                key, cdtListener, restart, true);

        // A null timer leaves the button enabled with the retry label. Otherwise the button stays
        // disabled until the listener's finish callback re-enables it.
        if (cdt == null) {
            btn.setEnabled(true);
            btn.setText("重新获取");
        } else {
            btn.setEnabled(false);
        }
    }

    public void runLogin(User user) {
        // The phone number is remembered as the login name, with the user code as the fallback
        // when the phone is null or empty.
        PBCache.setLastLoginUserCode(StringUtil.isNullOrEmpty(user.getTel()) ? user.getCode() : user.getTel());

        // The value is stored as given; checkInput in RegisterByInviteCodeInfoFragment puts an MD5
        // string under this key rather than the typed password.
        Object uPwdObj = mExtraParams.get("uPwd");
        String uPwd = "";
        if (uPwdObj != null) {
            uPwd = uPwdObj.toString();
        }
        PBCache.setLastLoginPsd(uPwd);
        // Starts the login screen with NEW_TASK and CLEAR_TOP combined.
        IntentUtil.runLoginActy(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Mirrors one countdown onto one button: disabled while it runs, labelled with the whole
     * seconds left, then re-enabled with the retry label at the end.
     */
    private class MyCdtListener implements MSCountDownTimerListener {

        Button mButton;

        public MyCdtListener(Button button) {
            this.mButton = button;
        }

        @Override
        public void onMSCDTimerCreate() {
            mButton.setEnabled(false);
        }

        @Override
        public void onMSCDTimerTick(long millisecondsUntilFinished, long total, final long countInterval) {
            mButton.setEnabled(false);
            // Integer division gives whole seconds: with 45999 ms left and a 1000 ms interval, the
            // label shows 45秒.
            mButton.setText(String.format("重新获取(%d秒)", (millisecondsUntilFinished / countInterval)));
        }

        @Override
        public void onMSCDTimerFinish() {
            mButton.setText("重新获取");
            mButton.setEnabled(true);
        }
    }
}
