/*
 * Application class that sets up app-wide services at start: it reapplies the saved skin,
 * initialises the live manager, registers itself on the simple EventBus, installs the crash
 * handler and initialises the chat SDK helper. Most of its work happens in tagged @Subscriber
 * handlers, which turn bus events into UI actions. These events cover skin downloads, toasts, send
 * notifications, version updates, token denial and server maintenance. The logout paths share one
 * sequence: logoutBiz first clears push, the daily service and the cached session and stores the
 * remembered credentials. Then the chat SDK logout callback opens LoginActivity and closes all
 * activities, on success and on error alike.
 */
package ucux.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import ms.tool.ApkUtil;
import ms.tool.StringUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.PushBiz;
import ucux.app.biz.SkinBiz;
import ucux.app.browser.InnerBrowser;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.hxchat.User;
import ucux.app.hxchat.YYHXSDKHelper;
import ucux.app.managers.UXNotificationManager;
import ucux.app.push.XGMessageReceiver;
import ucux.app.services.daily.DailyService;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.entity.base.UpdateVer;
import ucux.entity.push.msg.AppLogMsg;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.sd.Info;
import ucux.frame.FrameApp;
import ucux.frame.delegate.IUxDelegate;
import ucux.frame.delegate.IUxLiveDelegate;
import ucux.frame.network.ApiResult;
import ucux.live.LiveDelegate;
import ucux.live.manager.LiveManager;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.mgr.cache.UserCache;

public abstract class UXApp extends FrameApp {

    /**
     * Time in milliseconds when the last info toast was shown. It starts at 0, so the first toast
     * always passes the 1000 ms throttle in onToastInfoMsgEvent.
     */
    private long lastToastTime = 0;
    /**
     * Chat SDK helper created with the app. intiHxChat initialises it in onCreate, and the contact
     * and credential accessors below delegate to it. The logout paths reach the helper through
     * YYHXSDKHelper.getInstance() instead of this field.
     */
    YYHXSDKHelper hxSDKHelper = new YYHXSDKHelper();

    @Override
    public IUxDelegate getUxDelegate() {
        // Returns a fresh UxDelegate on every call; that class holds no state, so separate
        // instances behave the same.
        return new UxDelegate();
    }

    @Override
    public IUxLiveDelegate getUxLiveDelegate() {
        return new LiveDelegate();
    }

    @Override
    public void onActivityResume(){
        // Runs when an activity resumes and clears the push notifications shown by
        // XGMessageReceiver while the app is in front.
        XGMessageReceiver.cancelXGMsgNotification(this);
    }

    static {
        // The static initialiser runs once, when the class loads and before any refresh layout is
        // created. From then on, every SmartRefreshLayout without its own header or footer gets
        // the classic ones with the Translate spinner style.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Header，默认是 贝塞尔雷达Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * Returns the instance recorded in onCreate, and null before onCreate has run.
     */
    public static UXApp instance() {
        return mInstance;
    }

    /**
     * Style resources the frame uses for day mode and for night mode.
     */
    @Override
    public int getDayTheme(){
        return R.style.UXTheme_Light;
    }

    @Override
    public int getNightTheme(){
        return R.style.UXTheme_Dark;
    }


    /**
     * Copies the asset ucux-kin.skin to the root of external storage under the same name. If the
     * file is already there, nothing is copied.
     */
    private void copyBigDataToSD() throws IOException {
        InputStream myInput;
        OutputStream myOutput = null;
        String path = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator + "ucux-kin.skin";
        File file = new File(path);

        if (file.exists()) {
            return;
        }
        myOutput = new FileOutputStream(path);
        myInput = this.getAssets().open("ucux-kin.skin");
        // Copies in 1024-byte chunks. read returns -1 at the end of the stream (or 0 for an empty
        // read), and either value ends the loop.
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }

        myOutput.flush();
        myInput.close();
        myOutput.close();

    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first instance is recorded, so instance() keeps returning it.
        if(mInstance == null) {
            mInstance = this;
        }

        // Restores the skin chosen in an earlier run. A null or empty path means no skin pack is
        // loaded and the default resources stay.
        String lastSkinPath = SkinBiz.getCurrentSkinPath(this);
        if(!StringUtil.isNullOrEmpty(lastSkinPath)) {
            SkinBiz.loadSkinPack(this, lastSkinPath);
        }

        LiveManager.init(this);

        // After registration, every @Subscriber method below receives events posted with its tag.
        // Events posted before this point are not delivered to this object.
        EventBus.getDefault().register(this);

        getPackageName();
        // Crash handling is set up with the application context, not an activity, so it is not
        // tied to any screen's lifetime.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());

        //初始化环信Sdk
        intiHxChat();
    }

    @Override
    protected boolean isDebuggable(){
        // Always reports a non-debuggable build to the frame.
        return false;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, which is called before onCreate. This
        // loads the secondary dex files before any of their classes are needed.
        MultiDex.install(this);
    }

    /**
     * The downloader posts the finished URL under this tag, and the handler passes it on to
     * SkinBiz.checkAndLoadSkinByUrlComplete.
     */
    @Subscriber(tag = "tag_down_complete_event")
    private void onSKinFileDownloadComplete(String url) {
        Log.d("IndexFragmentPresenter", "onSKinFileDownloadComplete:" + url);
        SkinBiz.checkAndLoadSkinByUrlComplete(url, this);
    }


    /**
     * Download failures are only logged, and nothing is retried.
     */
    @Subscriber(tag = "tag_down_error_event")
    private void onSkinFileDownladError(DownErrorEvent downErrorEvent) {
        Log.d("IndexFragmentPresenter", "DownErrorEvent:" + downErrorEvent.error.getMessage());
    }

    /**
     * Throttles toasts. With messages at t=0, 500 and 1200 ms, the first is shown, the second is
     * dropped because 500 < 1000, and the third is shown because 1200 - 0 ≥ 1000. lastToastTime is
     * updated inside the posted runnable. Any exception is swallowed, so the message is silently
     * lost.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "TOAST_INFO_MSG")
    private void onToastInfoMsgEvent(final String msg) {
        try {
            if (System.currentTimeMillis() - lastToastTime >= 1000) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        lastToastTime = System.currentTimeMillis();
                        AppUtil.showTostMsg(UXApp.instance(), msg);
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * These handlers map the sending, success and failure events for Info and Topic onto the
     * matching notifications. The posted object is not read.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "INFO_SENDING")
    private void onInfoSending(Info info) {
        UXNotificationManager.showInfoSendingNotify();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "INFO_SEND_SUCCESS")
    private void onInfoSendSuccess(Info info) {
        UXNotificationManager.showInfoSendSuccessNotify();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "INFOSEND__FAILED")
    private void onInfoSendFailed(Info info) {
        UXNotificationManager.showInfoSendFailedNotify();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TOPIC_SENDING")
    private void onTopicSending(Topic topic) {
        UXNotificationManager.showTopicSendingNotify();
    }

    /**
     * The two topic result handlers have no ThreadMode.MAIN, so the EventBus default thread mode
     * applies to them.
     */
    @Subscriber(tag = "TOPIC_SEND_SUCCESS")
    private void onTopicSendSuccess(Topic topic) {
        UXNotificationManager.showTopicSendSuccessNotify();
    }

    @Subscriber(tag = "TOPIC_SEND__FAILED")
    private void onTopicSendFailed(Topic topic) {
        UXNotificationManager.showTopicSendFailedNotify();
    }

    /**
     * Offers an optional update only when a top activity exists to host the dialog; otherwise the
     * event is dropped. The dialog cannot be cancelled with back or an outside touch. Confirming
     * opens the APK download screen and dismisses the dialog.
     */
    @Subscriber(tag = "EVENT_UPDATE_VERSION_SUGGEST")
    private void onVersionSuggest(final UpdateVer updateVer) {

        try {
            final Activity topActivity = getTopActivity();
            if (topActivity != null) {
                final SweetAlertDialog dialog = new SweetAlertDialog(topActivity, 3);
                dialog.setTitleText("发现新版本");
                dialog.setContentText(updateVer.getCurVerWords());
                dialog.setConfirmText("立即更新")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    IntentUtil.runDownloadApkActy(topActivity, true);
                                    dialog.dismiss();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }).setCancelText("以后再说")
                        .setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Left-aligns the version notes; this is done after show().
                dialog.getContenTextView().setGravity(Gravity.LEFT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_VERSION_FORCED")
    private void onVersionForced(UpdateVer updateVer) {
        // A forced update logs the user out while keeping the password, then opens LoginActivity
        // carrying the UpdateVer.
        logoutByForceUpdate(UXApp.instance(), updateVer);
    }

    /**
     * The int payload is ignored and only the tag matters. If no activity is on top, the
     * application context is used to start the download screen.
     */
    @Subscriber(tag = "EVENT_GO_UPDATE_ACTIVITY")
    private void onGoToUpdate(int a) {
        try {
            Context context = getTopActivity();
            if (context == null) {
                context = UXApp.instance();
            }
            IntentUtil.runDownloadApkActy(context, false);
        }catch (Exception exx){
        }
    }

    /**
     * Logs out with login type 3 and an empty message, keeping the stored password.
     */
    @Subscriber(tag = "EVENT_RELOGIN")
    private void onRelogin(int a) {
        try {
            Context context = getTopActivity();
            if (context == null) {
                context = UXApp.instance();
            }
            logoutByTokenDeny(context, 3, "", true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set while the maintenance dialog is showing, so repeated maintenance events do not stack
     * dialogs. It is reset only when the user taps the exit button.
     */
    private boolean isServerMaintainAlert = false;
    @Subscriber(tag = "EVENT_SERVER_MAINTAIN")
    public void onServerMaintain(ApiResult result){
        try{
            String innerBrowserInfo = result.getInfoMsg();
            if(!StringUtil.isNullOrEmpty(innerBrowserInfo) && innerBrowserInfo.startsWith("http")){
                InnerBrowserEntity browserEntity = new InnerBrowserEntity(innerBrowserInfo);
                Intent it = new Intent(UXApp.this, InnerBrowser.class);
                it.putExtra("extra_data", browserEntity);
                it.putExtra("extra_type", -1);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
            }else{
                String alertMsg = result.getMsg();
                if(StringUtil.isNullOrEmpty(alertMsg))
                    return;

                Activity top = getTopActivity();
                if(top != null && !isServerMaintainAlert){
                    isServerMaintainAlert = true;
                    SweetAlertDialog dialog = new SweetAlertDialog(top, 3);
                    dialog.setContentText(alertMsg);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setConfirmText("退出");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            try{
                                isServerMaintainAlert = false;
                                sweetAlertDialog.dismiss();
                                // Exits the whole process after the dialog is dismissed.
                                System.exit(0);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Ignored while the login screen is showing. Otherwise the handler logs out with type 1 and
     * the server message, keeping the password. If logout throws, it falls back to opening the
     * login screen directly.
     */
    @Subscriber(tag = "EVENT_TOKEN_DENY")
    private void onTokenDeby(final String message) {
        try {
            if (!UXApp.isLoginActivity) {
                logoutByTokenDeny(this, 1, message, true);
            }
        } catch (Exception e) {
            IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Same as onTokenDeby, except the remembered password is cleared.
     */
    @Subscriber(tag = "EVENT_TOKEN_DENY2")
    private void onTokenDeby2(final String message) {
        try {
            if (!UXApp.isLoginActivity) {
                logoutByTokenDeny(this, 1, message, false);
            }
        } catch (Exception e) {
            IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * The order matters. Push is logged out and the daily task is stopped first. The user code and
     * password are then read from AppDataCache and stored in PBCache before AppDataCache.logout()
     * runs. With containsPwd false, an empty string replaces the stored password.
     */
    private void logoutBiz(Context context, boolean containsPwd)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        //推送注销
        PushBiz.logoutPush(this);
        DailyService.stopDailyServiceTask(this);
        //更新active用户
        PBCache.setLastLoginUserCode(AppDataCache.instance().getUserCode());
        if (containsPwd) {
            String pwd = AppDataCache.instance().getPassword();
            PBCache.setLastLoginPsd(pwd);
        } else {
            PBCache.setLastLoginPsd("");
        }
        AppDataCache.instance().logout();
    }

    /**
     * The logging switch is stored per user, keyed by the current UID.
     */
    public static boolean isLogEnable() {
        return UserCache.isLogEnable(AppDataCache.instance().getUID());
    }

    /**
     * The ST flag is saved together with DT for the current user and also switches EMChat debug
     * mode.
     */
    public static void setLogEnable(AppLogMsg appLogMsg) {
        UserCache.setLogEnable(AppDataCache.instance().getUID(), appLogMsg.ST, appLogMsg.DT);
        EMChat.getInstance().setDebugMode(appLogMsg.ST);
    }

    /**
     * Both chat logout callbacks do the same work: dismiss the optional dialog, start
     * LoginActivity if asked, and close all activities. A failed chat logout therefore still ends
     * in the logged-out state.
     */
    public void logout(final Context context, final SweetAlertDialog dialog, boolean containsPwd,final boolean runLoginActiy)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        logoutBiz(context, containsPwd);
        //logout hx
        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    if(dialog != null)
                        dialog.dismiss();
                    if(runLoginActiy)
                        IntentUtil.runLoginActy(UXApp.instance(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    closeAllActivities();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
               try {
                   if(dialog != null)
                       dialog.dismiss();
                   if(runLoginActiy)
                       IntentUtil.runLoginActy(UXApp.instance(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   closeAllActivities();
               }catch (Exception e){
                   e.printStackTrace();
               }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }


    /**
     * Clears the session, then logs out of chat. Either callback opens the login screen through
     * runLoginActivity with the given type and message and closes all activities.
     */
    public void logoutByTokenDeny(final Context context, final int type, final String denyMessage, boolean containsPwd)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        logoutBiz(context, containsPwd);
        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    runLoginActivity(context, type, denyMessage);
                    closeAllActivities();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
                runLoginActivity(context, type, denyMessage);
                closeAllActivities();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }


    /**
     * Starts LoginActivity with the type and message extras only when the app is in the
     * foreground. Otherwise no screen is started, although the callers still close all activities.
     */
    private void runLoginActivity(Context context, int type, String msg){
        if (ApkUtil.isAppRunningForeground(context)) {
            Intent it = new Intent(context, LoginActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("extra_type", type);
            it.putExtra("extra_string", msg);
            instance().startActivity(it);
        }
    }


    /**
     * Exceptions from logoutBiz are ignored, so the chat logout and the login redirect always
     * follow. Both callbacks open LoginActivity with extra_type 2 and the UpdateVer.
     */
    public void logoutByForceUpdate(Context context, final UpdateVer updateVer) {

        try {
            logoutBiz(context, true);
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                //在此登录
                Intent it = new Intent(UXApp.instance(), LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("extra_type", 2);
                it.putExtra("extra_data", updateVer);
                instance().startActivity(it);
                closeAllActivities();
            }

            @Override
            public void onError(int i, String s) {
                //在此登录
                Intent it = new Intent(UXApp.instance(), LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("extra_type", 2);
                it.putExtra("extra_data", updateVer);
                instance().startActivity(it);
                closeAllActivities();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 初始化环信Sdk
     */
    private void intiHxChat() {
        // The helper is initialised with the application context so it is not tied to any
        // activity.
        hxSDKHelper.onInit(getApplicationContext());
    }

    /**
     * The getter and setter synchronise on the app instance, so reads and replacements of the
     * contact list from different threads are serialised.
     */
    public synchronized Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * Chat account id and password are kept in the helper, and these accessors read and write them
     * there.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Only logs out of chat through the helper field. Unlike logout(Context, ...), it does not
     * clear the app's cached session or credentials.
     */
    public void logout(boolean isGCM, EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }

    /**
     * Read by the token-deny handlers to skip logout while the login screen is up; it is set
     * outside this class.
     */
    public static boolean isLoginActivity = false;
    /**
     * Set in onCreate and returned by instance().
     */
    public static UXApp mInstance = null;
}
