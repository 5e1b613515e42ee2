/*
 * Registers a new user for a phone number and verification code handed in by the previous screen,
 * after collecting a name, a password and a region. On creation it asks the server for the region
 * of that phone number; a hit fills the region fields and marks them as auto-completed. Tapping
 * the region opens a selector under request code 65281, and onActivityResult stores the picked
 * region. The finish button runs onOkClick, which validates input, insists on a region finer than
 * city level, then sends the registration. A progress dialog turns into a success prompt whose
 * button saves the login credentials and opens the login screen.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.base.Region;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.util.DialogUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.PBCache;

public class RegisterUserActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private static final String TAG = "RegistActivity";
    private String phoStr;
    private String codeStr;
    /**
     * Holds this activity so anonymous callbacks and toasts can use it as a context without
     * qualifying the outer class.
     */
    Activity mActivity = this;

    private TextView appTitle;
    private TextView headRightTxt;
    private TextView regionText;
    private EditText nameEdit, psdEdit, confirmPsdEdit;

    /**
     * Region state: regionId 0 means nothing is chosen yet, and onOkClick checks for that. Name,
     * id and type come either from the phone-number lookup or from the selector result.
     */
    private String regionName = "";
    private long regionId = 0;
    private byte regionType = 1;
    /**
     * isAutoCompletion is true while the region text came from the phone lookup and no selector
     * result has been applied yet. isAutoSubmit marks a finish tap that was diverted to the
     * selector and should resume when the selector returns.
     */
    private boolean isAutoCompletion = false;
    private boolean isAutoSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_regist_user);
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
        regionText = (TextView) findViewById(R.id.regionText);
        regionText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.nameEdit);
        psdEdit = (EditText) findViewById(R.id.psdEdit);
        confirmPsdEdit = (EditText) findViewById(R.id.confirmPsdEdit);
    }

    private void initViews() {
        headRightTxt.setText("完成");
        appTitle.setText("填写资料");
        // The phone and code are sent with the registration unchanged apart from trimming.
        phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        codeStr = getIntent().getStringExtra("extra_string");
        getRegionAutoAsync(phoStr);

    }

    private void getRegionAutoAsync(String mobileNo) {
      // When offline, only a toast is shown and the region stays unset, so the user must pick one
      // manually.
      if(!DeviceUtil.isOnLine(this)){
          AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
          return;
      }

      // On success the lookup fills the region and sets isAutoCompletion, so a region tap opens
      // the selector pre-seeded. Failures are only printed, which leaves the manual path.
      Subscription subs = BaseApi.getRegionByTel(mobileNo)
              .compose(new MSApi.ApiSchedulers<Region>())
              .subscribe(new Action1<Region>() {
                  @Override
                  public void call(Region region) {
                      try {
                          //设置位置信息
                          regionId = region.getRID();
                          regionName = region.getName();
                          regionType = region.getType();
                          isAutoCompletion = true;
                          regionText.setText(region.getFName());

                      } catch (Exception ex) {
                          ex.printStackTrace();
                      }
                  }
              },new Action1<Throwable>(){
                  @Override
                  public void call(Throwable throwable) {
                      throwable.printStackTrace();
                  }
              });
      addSubscription(subs);
  }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.navBack) {
                this.finish();
            } else if (id == R.id.regionText) {
                if (isAutoCompletion) {
                    // Seeds the selector with the stored name and id and with one more than the
                    // stored type. The sum is an int, so it is cast back to byte.
                    IntentUtil.runSelectRegionActy(this, 65281, regionName, regionId, (byte) (regionType + 1));

                } else {
                    // Both branches use request code 65281, which onActivityResult matches.
                    IntentUtil.runSelectRegionActy(this, 65281);
                }
            } else if (id == R.id.navMore) {
                onOkClick();
            }
        } catch (Exception ex) {
            MTAManager.reportMsg(this, TAG + "->onClick：", ex);
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * Called from the finish button and again from onActivityResult when a diverted submit
     * resumes.
     */
    private void onOkClick() throws NoSuchAlgorithmException, UnsupportedEncodingException, UxException {
        if (!DeviceUtil.isOnLine(this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        // checkInput shows its own toast and returns false, so those failures throw nothing.
        if (checkInput()) {
            // Example: an id of 3200 gives 3200 % 100 == 0, which diverts to the selector with
            // auto-submit set; 3201 gives 1 and submits directly.
            if (isAutoCompletion && regionId % 100 == 0) { //自动补充出来的是市级 或 以上（使用 regionId % 100 == 0 判断），需要用户手动选择县级，然后自动提交请求
                isAutoSubmit = true;
                this.regionText.performClick();
            } else if (regionId == 0) {
                IntentUtil.runSelectRegionActy(this, 65281);
            } else {
                final String tel = this.phoStr.trim();
                String verifyCode = this.codeStr.trim();//验证码

                String name = nameEdit.getText().toString().trim();
                String pwd = psdEdit.getText().toString().trim();
                // These checks throw UxException. When the call came from onClick, the message is
                // shown; when it came from onActivityResult, it is only printed.
                if (!InputChecker.isValidPassword(pwd)) {
                    throw new UxException(InputChecker.getInvalidPsdTipStr());
                }
                if (!InputChecker.isValidTelNumber(tel)) {
                    throw new UxException(InputChecker.getInValidAccountTipStr());
                }
                if (name.length() < 2 || name.length() > 10) {
                    throw new UxException("输入的用户名过长或过短(2-10位)");
                }

                // The wrapped password is what the server receives and what is saved as the
                // last-login password on success.
                final String md5Pwd = BaseApi.wrapMd5Password(pwd);
                Subscription subs = BaseApi.register(tel, verifyCode, name, -1, md5Pwd, regionId)
                        .compose(new MSApi.ApiSchedulers<Object>())
                        .subscribe(new Subscriber<Object>() {
                            // The dialog is created in onStart, which subscribe calls before any
                            // emission, so onNext and onError find it set.
                            SweetAlertDialog mDialog = null;

                            @Override
                            public void onStart() {
                                super.onStart();
                                mDialog = new SweetAlertDialog(RegisterUserActivity.this, 5);
                                mDialog.setContentText("正在提交注册信息,请稍后")
                                        .setCancelable(false);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Error display is handed to AppUtil.toError, together with the
                                // same dialog.
                                AppUtil.toError(mDialog, e);
                            }

                            @Override
                            public void onNext(Object obj) {
                                // Switches the progress dialog to its success state. Its confirm
                                // button stores the phone and wrapped password as the last login,
                                // then opens login with NEW_TASK and CLEAR_TOP.
                                mDialog.changeAlertType(2);
                                mDialog.setContentText( "注册成功")
                                        .setConfirmText("立即登录")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                DialogUtil.hideDialog(mDialog);
                                                PBCache.setLastLoginUserCode(tel);
                                                PBCache.setLastLoginPsd(md5Pwd);
                                                IntentUtil.runLoginActy(mActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            }
                                        });
                            }
                        });
                addSubscription(subs);
            }
        }
    }


    /**
     * Checks in order: name empty, name length 2–10, password empty, password valid, confirmation
     * empty, confirmation valid, the two equal. The first failure shows a toast and returns false.
     * For example, the name "A" stops at the too-short message.
     */
    private boolean checkInput() {

        boolean result = false;
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(mActivity, "请输入姓名");

        } else if (name.length() < 2) {
            AppUtil.showTostMsg(mActivity, "输入的用户名过短（2-10位）");
        } else if (name.length() > 10) {
            AppUtil.showTostMsg(mActivity, "输入的用户名过长（2-10位）");
        } else {
            String psd1 = psdEdit.getText().toString().trim();
            String psd2 = confirmPsdEdit.getText().toString().trim();
            if (psd1.length() == 0) {
                AppUtil.showTostMsg(mActivity, "请输入密码");
            } else if (!InputChecker.isValidPassword(psd1)) {
                AppUtil.showTostMsg(mActivity, InputChecker.getInvalidPsdTipStr());
            } else if (psd2.length() == 0) {
                AppUtil.showTostMsg(mActivity, "请输入确认密码");
            } else if (!InputChecker.isValidPassword(psd2)) {
                AppUtil.showTostMsg(mActivity, InputChecker.getInvalidPsdTipStr());
            } else if (!psd1.equals(psd2)) {
                AppUtil.showTostMsg(mActivity, "两次输入的密码不一致");
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result from the region selector is handled; a cancel leaves all region
            // state as it was.
            if (resultCode == Activity.RESULT_OK && requestCode == 65281) {
                String fullName = data.getStringExtra("extra_string2");
                regionName = data.getStringExtra("extra_string");
                regionId = data.getLongExtra("extra_data", 0L);
                regionType = data.getByteExtra("extra_type", (byte) 1);
                // If the current text was auto-filled, the picked name is appended after a space
                // (city text + " " + county). The flag is then cleared, so later picks show the
                // full name from the extra and the next finish is not forced through the selector.
                if (isAutoCompletion) {
                    isAutoCompletion = false;
                    fullName = regionText.getText().toString() + " " + regionName;
                }
                regionText.setText(fullName);
                // Resumes the submit that onOkClick diverted. Any exception here is only printed.
                if (isAutoSubmit) {
                    isAutoSubmit = false;
                    this.onOkClick();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
