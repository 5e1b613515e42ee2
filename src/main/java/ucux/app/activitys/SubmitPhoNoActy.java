/*
 * Collects a phone number for registration, password retrieval or a number change, chosen by the
 * "extra_type" intent extra, and requests a verification code for it before opening the
 * confirm-code screen. Each edit runs onTextChanged, which shows the "next" header button only
 * while the number passes InputChecker; clicking that button goes through onNextClick. The number
 * of the last successful request is kept in lastInputMobileNo, so pressing next again with the
 * same number opens the confirm screen without a new request. The button is disabled while a
 * request runs and is re-enabled on each way out.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.tool.DeviceUtil;
import ms.view.ClearEditText;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

public class SubmitPhoNoActy extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    private static final String TAG = "SubmitPhoNoActy";
    public static final int TYPE_REGIST = 0;
    public static final int TYPE_RETRIEVE = 1;//找回密码
    public static final int TYPE_MODIFY_PHONO = 2;//更换手机号码
    /**
     * Replaced in initExtra by the intent value; it holds TYPE_REGIST only until then.
     */
    private int mType = TYPE_REGIST;
    private ClearEditText inputEdit;
    private TextView appTitle;
    private View backRLot;
    private TextView headRightTxt,tipTxt;
    /**
     * Number for which the last code request succeeded; it starts empty, so the first click with a
     * valid number always sends a request.
     */
    private String lastInputMobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a missing type extra, is passed to screenLoadError instead
        // of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_submit_tel);
            applyThemeColorStatusBar();
            findViews();
            initExtra();
            // Registration comes last, so it is skipped if an earlier step throws; onDestroy
            // unregisters through AppUtil.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        appTitle = (TextView) findViewById(R.id.navTitle);
        tipTxt = (TextView)findViewById(R.id.tipTxt);
        backRLot = findViewById(R.id.navBack);
        backRLot.setOnClickListener(this);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        inputEdit = (ClearEditText) findViewById(R.id.inputEdit);
        inputEdit.addTextChangedListener(this);
    }

    private void initExtra() throws Exception {
        headRightTxt.setText("下一步");
        // Stays hidden until onTextChanged sees a valid number, which also keeps an empty input
        // from reaching onNextClick.
        headRightTxt.setVisibility(View.GONE);
        mType = getIntent().getIntExtra("extra_type", -1);
        // -1 is the default returned when the extra is absent, so a launch without a type fails
        // setup.
        if (mType == -1) {
            throw new Exception("运行类别无法判断！");
        }
        String phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoStr)) {
            inputEdit.setText(phoStr);
            // Puts the cursor after a prefilled number; setText also fires onTextChanged, so a
            // valid prefill shows the next button at once.
            inputEdit.setSelection(phoStr.length());
        }

        // Only the register and retrieve types set the tip and title here; any other type keeps
        // what the layout provides.
        if (mType == TYPE_REGIST) {
            tipTxt.setText(getString(R.string.regist_input_phone_infomation));
            appTitle.setText("注册");
        } else if (mType == TYPE_RETRIEVE) {
            tipTxt.setText(getString(R.string.findpsd_tip_submit_phone));
            appTitle.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onNextClick();
            }
        } catch (Exception ex) {
            // Exceptions thrown before the async request starts, such as the no-network check,
            // land here; the button is re-enabled because onNextClick disabled it first.
            headRightTxt.setEnabled(true);
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onNextClick() throws UxException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // Disabled first to block double taps during the request; it is re-enabled in the
        // same-number branch, in onClick's catch, or in the subscriber's finally blocks.
        headRightTxt.setEnabled(false);
        String input = inputEdit.getText().toString().trim();
        // Example: after a successful request for 13800000000, a second click with that same
        // trimmed text skips the network and opens the confirm screen directly.
        if (input.equals(lastInputMobileNo)) {
            IntentUtil.runConfirmCodeActy(this, mType, input);
            lastInputMobileNo = input;
            headRightTxt.setEnabled(true);
        } else {
            if (!DeviceUtil.isOnLine(this))
                throw new UxException("当前无网络连接，请检查你的网络");
            // The user can't dismiss this dialog; getCodeAsync dismisses it on success and hands
            // it to AppUtil.toError on failure.
            final SweetAlertDialog mDialog = new SweetAlertDialog(this, 5);
            mDialog.setContentText("正在获取验证码...");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            getCodeAsync(this, input, mDialog);
        }
    }

    private void getCodeAsync(final Activity activity, final String mobleNo,
                              final SweetAlertDialog mDialog) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Passes 3 for the retrieve type and 2 for every other type, along with the device UUID,
        // the number and an empty last argument; the call runs on the io scheduler and its results
        // arrive on the main thread.
        Subscription subscription = UserApi.getVerifyCodeAsync(mType == TYPE_RETRIEVE ? 3 : 2,
                DeviceUtil.getUUID(this), mobleNo, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            // Any exception from showing the error is swallowed so that finally
                            // still re-enables the button.
                            AppUtil.toError(mDialog, e);
                        } catch (Exception ex) {
                        } finally {
                            headRightTxt.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        super.onNext(result);
                        try {
                            AppUtil.showTostMsg(activity, "已发送请求");
                            IntentUtil.runConfirmCodeActy(activity, mType, mobleNo);
                            // The number is remembered only after a successful request, so after a
                            // failed one the next click sends the request again.
                            lastInputMobileNo = mobleNo;
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        } catch (Exception ex) {
                        } finally {
                            headRightTxt.setEnabled(true);
                        }
                    }
                });

        // Tracked with the base activity's subscriptions.
        addSubscription(subscription);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the whole current text on each change, not only the changed range.
        if (InputChecker.isValidTelNumber(inputEdit.getText().toString())) {
            headRightTxt.setVisibility(View.VISIBLE);
        } else {
            headRightTxt.setVisibility(View.GONE);
        }
    }
}
