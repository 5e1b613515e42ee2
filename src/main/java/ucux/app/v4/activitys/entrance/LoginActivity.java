/*
 * Password login screen and the view side of LoginByPasswordPresenter. On create and on each new
 * intent, it prefills account, password and server environment from the last-login cache, then
 * acts on the "extra_type" extra: it shows a token-denied error, checks for a forced update, or
 * auto-submits a relogin. doLogin validates the input and hands off to the presenter. The
 * presenter reports back through the show* callbacks, which all drive one shared loginDialog
 * field. Two hidden controls switch the server environment: five quick taps on the logo open a
 * picker, and a long press on it asks for a custom address. Both clear the cached API objects.
 */
package ucux.app.v4.activitys.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.tool.DeviceUtil;
import ms.tool.Encoder;
import ms.tool.ManifestUtil;
import ms.tool.StringUtil;
import ms.view.ClearEditText;
import ms.view.alert.ActionSheet;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PBBiz;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.user.findpsd.FindPsdActivity;
import ucux.app.v4.activitys.user.register.RegisterTypeChoiceActivity;
import ucux.entity.base.AccessToken;
import ucux.entity.base.UpdateVer;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.util.DialogUtil;
import ucux.lib.UxException;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.lib.util.VersionUtil;

public class LoginActivity extends BaseActivityWithSkin implements ActionSheet.ActionSheetListener, View.OnClickListener, LoginByPasswordView {

    private static final String TAG = "LoginActivity";

    /**
     * Values of the "extra_type" extra read by initByRunType; 0, meaning the extra is absent,
     * gives a plain login screen.
     */
    public static final int TYPE_TOKEN_DENY = 1;
    public static final int TYPE_FORCE_UPDATE = 2;
    //必须uxcode和psd不为空才可使用跳过。
    public static final int TYPE_RELOGIN = 3;


    protected ClearEditText accETxt;
    protected ClearEditText psdETxt;
    private TextView loginTxtV;

    /**
     * One dialog is shared by the progress, update and failure states. showLoginStart replaces it,
     * renderLoginFaield reuses it unless it is null or dismissed, and the render*Update methods
     * change it in place, so they need it to exist already.
     */
    SweetAlertDialog loginDialog;
    LoginByPasswordPresenter mLoginPresenter;

    public static final String EVENT_TAG_PROGRESS = "login_progress";
    public static final String EVENT_TAG_SUCCESS = "login_success";
    public static final String EVENT_TAG_FAIELD = "login_faield";

    public static final String EVENT_FORCE_UPDATE = "EVENT_FORCE_UPDATE";
    public static final String EVENT_SUGESST_UPDATE = "EVENT_SUGESST_UPDATE";

    /**
     * A long press on the logo asks for a free-form server address and applies it through
     * setDefEnv.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            InputAlertDialog dialog = new InputAlertDialog(LoginActivity.this);
            dialog.setContentText("自定义地址");
            dialog.setHintText("自定义地址");
            dialog.setConfirmText("确定").setCancelText("取消");
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    dialog.dismiss();
                    setDefEnv(dialog.getEditText());
                }
            });
            dialog.show();
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate and cleared in onDestroy's finally block, so the flag is
            // reset even if hiding the dialog fails.
            UXApp.isLoginActivity = true;
            super.onCreate(savedInstanceState);

            // Marks the cache as initialized from login; GuideActivity clears this when it
            // restores a session from the cache.
            AppDataCache.instance().setInitFromLogin(true);

            setContentView(R.layout.activity_login);
            applyTransparentStatusBar(findViewById(R.id.logoImgV));

            findViews();

            //long press on the logo sets a custom server address
            (findViewById(R.id.logoImgV)).setOnLongClickListener(onLongClickListener);

            // Order matters: initialData writes into views that findViews bound, and
            // initByRunType's relogin branch checks the fields that initialData prefilled.
            initialData();

            initByRunType();
        }catch (Exception e){
            AppUtil.screenLoadError(this, "LoginActivity->onCreate:", e);
        }
    }

    private void initByRunType(){
        int type = getIntent().getIntExtra("extra_type", 0);
        if(type == TYPE_TOKEN_DENY){
            // The message comes from the caller in "extra_string"; the dialog can be closed with
            // Back but not by touching outside it.
            String msg = getIntent().getStringExtra("extra_string");
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setContentText(msg)
                    .setConfirmText("确定");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else if(type == TYPE_FORCE_UPDATE){
            try {
                // The progress dialog is stored in loginDialog so that renderForceUpdate or
                // renderSuggestUpdate can turn it into the update prompt in place.
                UpdateVer ver = (UpdateVer) getIntent().getSerializableExtra("extra_data");
                loginDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                loginDialog.setContentText("检查更新中...");
                loginDialog.show();

                String newVerStr = ver.getCurAppVer();
                String minVerStr = ver.getMinAppVer();
                String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
                // A prompt appears only when the current version is older than the latest.
                // Example: current 4.1, latest 4.3, minimum 4.0 gives a suggested update; with a
                // minimum of 4.2 it becomes forced. The suggested path gets a null token here.
                int compareValue = VersionUtil.compare(curVersionName, newVerStr);
                if (compareValue < 0) {
                    int compareMinValue = VersionUtil.compare(curVersionName, minVerStr);
                    if (compareMinValue < 0) {
                        //强制更新
                        renderForceUpdate(ver);
                    } else {
                        //建议更新
                        renderSuggestUpdate(ver, null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if(type == TYPE_RELOGIN){
            // The auto-submit happens only when both fields were prefilled; performClick goes
            // through onViewClick, so doLogin's checks still apply.
            if(!TextUtils.isEmpty(accETxt.getText().toString()) && !TextUtils.isEmpty(psdETxt.getText().toString())){
                loginTxtV.performClick();
            }
        }
    }

    /**
     * Creates a DEF-type environment with the given site, makes it current, updates the button
     * label, and clears cached APIs so later calls use the new address.
     */
    private void setDefEnv(String webSite){
        //使用一个临时遍历来保存当前的动态地址
        AppEnvBase appEnv = AppEnvBase.instance(AppEnvType.DEF);
        ((AppEnvDef)appEnv).setWEB_SITE(webSite);
        AppDataCache.instance().setAppEnv(appEnv);
        loginTxtV.setText("登录" + appEnv.getDesc());
        DelegateManager.instance().clearApi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            DialogUtil.hideDialog(loginDialog);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            UXApp.isLoginActivity = false;
        }
    }

    private void findViews() {
        accETxt = (ClearEditText) findViewById(R.id.accETxt);
        // Clearing the account also clears the password, so a prefilled password is not submitted
        // for a different account.
        accETxt.setOnEditTextClearListener(new ClearEditText.OnEditTextClearListener() {
            @Override
            public void onEditTextCleared() {
                psdETxt.setText("");
            }
        });

        psdETxt = (ClearEditText) findViewById(R.id.psdETxt);

        loginTxtV = (TextView) findViewById(R.id.loginTxtV);
        loginTxtV.setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_hot_phone).setOnClickListener(this);
        findViewById(R.id.forgetTxtV).setOnClickListener(this);
        findViewById(R.id.logoImgV).setOnClickListener(this);
        findViewById(R.id.registTxtV).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);

            // Without setIntent, getIntent() would keep returning the first intent and
            // initByRunType would read the old extras.
            setIntent(intent);

            initialData();

            initByRunType();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initialData() {
        // The environment comes from the last login's type before the label is built from its
        // description.
        AppDataCache.instance().setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
        String phoString = PBCache.getLastLoginUserCode();
        String pwdStr = PBCache.getLastLoginPsd();

        if (!TextUtils.isEmpty(phoString)) {
            accETxt.setText(phoString);
            accETxt.setSelection(phoString.length());
        }

        if (!TextUtils.isEmpty(pwdStr)) {
            psdETxt.setText(pwdStr);
            psdETxt.setSelection(pwdStr.length());
        }

        loginTxtV.setText("登录" + AppDataCache.instance().getAppEnvDesc());
    }

    @Override
    public void showForceUpdateVersion(AccessToken token){
        renderForceUpdate(token.getVer());
    }

    /**
     * Turns the shared dialog into a non-cancelable warning. Only the confirm button has a
     * listener; it opens the download screen and dismisses the dialog.
     */
    private void renderForceUpdate(UpdateVer ver){
        loginDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        loginDialog.setTitleText("发现新版本");
        loginDialog.setContentText(ver.getMinVerWords());
        loginDialog.getContenTextView().setGravity(Gravity.LEFT);
        loginDialog.setCancelText("稍后更新")
                .setConfirmText("立即更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        IntentUtil.runDownloadApkActy(LoginActivity.this, true);
                        loginDialog.dismiss();
                    }
                }).setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showSuggestUpdateVersion(AccessToken token){
        renderSuggestUpdate(token.getVer(), token);
    }

    /**
     * "Later" turns the dialog back into progress, hides and unhooks the cancel button so it
     * cannot fire twice, and continues the login with the token that triggered the prompt. Any
     * exception dismisses the dialog and shows the error.
     */
    private void renderSuggestUpdate(UpdateVer ver, final AccessToken token){
        loginDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        loginDialog.setTitleText("发现新版本");
        loginDialog.getContenTextView().setGravity(Gravity.LEFT);
        loginDialog.setContentText(ver.getCurVerWords());
        loginDialog.setConfirmText("立即更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            IntentUtil.runDownloadApkActy(LoginActivity.this, true);
                            loginDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setCancelText("以后再说").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //再次登陆
                try {
                    loginDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    loginDialog.getContenTextView().setGravity(Gravity.LEFT);
                    loginDialog.setTitleText("");
                    loginDialog.setContentText("正在登录...");
                    loginDialog.showCancelButton(false);
                    loginDialog.setCancelClickListener(null);
                    mLoginPresenter.continueLogin(token);
                }catch (Exception e){
                    if (loginDialog !=null) {
                        loginDialog.dismiss();
                    }
                    AppUtil.showExceptionMsg(LoginActivity.this, e);
                }
            }
        }).setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void showFirstDevLoginView(final String ucode, final String pwd, final AccessToken token){
        // The progress dialog is closed before the verification-code login screen opens with the
        // same code, password and token.
        DialogUtil.hideDialog(loginDialog);
        Intent it = LoginByVerifyCodeActivity.Companion.newIntent(this, ucode, pwd, token);
        startActivity(it);
    }

    @Override
    public void showLoginProcess(int process, int total){
        // Integer percent: 3 of 8 steps gives 300/8 = 37.
        renderLoginProgress(process*100/total);
    }

    private void renderLoginProgress(int progress){
        loginDialog.getProgressHelper().setProgressText(progress);
    }

    @Override
    public void showLoginStart(){
        // The previous dialog is hidden before the field is replaced, so an older instance is not
        // left on screen.
        DialogUtil.hideDialog(loginDialog);
        loginDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loginDialog.setTitleText("").setContentText("正在登录...");
        loginDialog.setCancelable(false);
        loginDialog.setShowProgressStyle(true);
        loginDialog.show();
    }

    @Override
    public void showLoginSuccess(){
        String pwd = psdETxt.getText().toString().trim();
        try {
            // A 32-character value is taken as an already-hashed MD5 hex string; anything else is
            // hashed. If hashing throws, pwd keeps the plain text.
            if (pwd.length() != 32) {
                pwd = Encoder.toMD5String(pwd);
            }
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        renderLoginSuccess(pwd);
    }

    private void renderLoginSuccess(String encryPsd){
        //主页
        DialogUtil.hideDialog(loginDialog);
        // Home opens first and then finish() removes login from the back stack.
        IntentUtil.runHomeActy(this);
        finish();
        AppUtil.showTostMsg(this, "登录成功，欢迎来到乐知。");
    }

    @Override
    public void showLoginFailed(Throwable e){
        renderLoginFaield(e.getMessage());
    }

    private void renderLoginFaield(String msg){
        // A new error dialog is needed when none exists or the last one was dismissed; otherwise
        // the open progress dialog is switched to the error type.
        if(loginDialog == null || loginDialog.isDissmissed()) {
            loginDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            loginDialog.setCancelable(true);
            loginDialog.setCanceledOnTouchOutside(true);
        }else{
            loginDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            loginDialog.setCancelable(true);
            loginDialog.setCanceledOnTouchOutside(true);
        }
        loginDialog.setTitleText("").
                setContentText(String.format("登录失败,原因：%s。请检查网络或联系乐知客服：400-0000-000",msg));
        loginDialog.show();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
        // Any exception, including the UxException tips thrown by doLogin's checks, is shown to
        // the user as a message.
        try {
            int vid = v.getId();
            if (vid == R.id.logoImgV) {
                logoClickHandle();
            } else if (vid == R.id.loginTxtV) {
                //login
                doLogin();
            } else if (vid == R.id.registTxtV) {
                //regist
                String telCache = accETxt.getText().toString().trim();
                // The typed account is passed to registration as "extra_extra" only when it is
                // non-empty.
                if (StringUtil.isNullOrEmpty(telCache)) {
                    startActivity(RegisterTypeChoiceActivity.class);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_extra", telCache);
                    startActivity(RegisterTypeChoiceActivity.class, bundle);
                }
            } else if (vid == R.id.forgetTxtV) {
                startActivity(FindPsdActivity.newIntent(this, accETxt.getText().toString().trim()));
            } else if (vid == R.id.tv_help) {
                PBIntentUtl.runInnerBrowser(this, PBBiz.getHelpUrl());
            } else if (vid == R.id.tv_hot_phone) {
                ms.tool.IntentUtil.callPhone(this, "4000000000");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    private void doLogin() throws UxException{
        // The checks run in order (network, account, password), and the first failure throws with
        // its tip text.
        if (!DeviceUtil.isOnLine(this)){
            throw new UxException("当前无网络连接，请检查你的网络！");
        }

        String userAcc = accETxt.getText().toString().trim();
        if (!InputChecker.isValidAccount(userAcc)) {
            throw new UxException(InputChecker.getInValidAccountTipStr());
        }

        String userPwd = psdETxt.getText().toString().trim();
        if (!InputChecker.isValidPassword(userPwd)) {
            throw new UxException(InputChecker.getInvalidPsdTipStr());
        }

        //登陆
        if(mLoginPresenter == null) {
            // The presenter is created on the first login and then reused for later attempts and
            // for continueLogin.
            mLoginPresenter = new LoginByPasswordPresenter(this, this);
        }
        mLoginPresenter.startLogin(userAcc, userPwd);
    }

    /**
     * downSecs holds the time of the first tap in the current series, and clickCnt counts the taps
     * in that series.
     */
    long downSecs = 0;
    int clickCnt = 0;
    /**
     * The window is measured from the first tap. Taps at 0, 300, 600, 900 and 1200 ms open the
     * picker on the fifth tap; a tap at 1600 ms would start a new series with the count at 1.
     */
    private void logoClickHandle(){
        if (System.currentTimeMillis() - downSecs > 1500) {
            downSecs = System.currentTimeMillis();
            clickCnt = 1;
        } else {
            clickCnt++;
        }
        if (clickCnt >= 5) {
            clickCnt = 0;
            showEnvirSwitch();
        }
    }

    private void showEnvirSwitch() {
        // The theme is set before the sheet is built so the ActionSheet uses this style.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("开发版", "测试版", "正式版")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        AppEnvType envType = AppDataCache.instance().getAppEnvType();
        // The indices follow the button titles: 0 dev, 1 test, 2 production; choosing the
        // environment already in use does nothing.
        switch (index) {
            case 0:
                //Dev
                if (envType != AppEnvType.DEV) {
                    onEnvSwitch(AppEnvType.DEV);
                }
                break;
            case 1:
                //Test
                if (envType != AppEnvType.TEST) {
                    onEnvSwitch(AppEnvType.TEST);
                }
                break;
            case 2:
                //Prd
                if (envType != AppEnvType.PRD) {
                    onEnvSwitch(AppEnvType.PRD);
                }
                break;
        }

    }

    /**
     * Like setDefEnv, but it also copies the chosen environment's secret into the static
     * APP_SECRET before making the environment current.
     */
    private void onEnvSwitch(AppEnvType type){
        AppEnvBase appEnv = AppEnvBase.instance(type);
        AppEnvDef.APP_SECRET = appEnv.getAppSecret();
        AppDataCache.instance().setAppEnv(appEnv);
        loginTxtV.setText("登录" + appEnv.getDesc());
        DelegateManager.instance().clearApi();
    }
}
