/*
 * Decides at launch where the user goes: guide pages on first run, the login screen, or straight
 * to home when cached app data can be restored. onCreate runs init() to pick the route, then
 * starts a background job that loads chat groups and conversations if the chat SDK is already
 * logged in. Any exception during startup falls back to the login screen through onGuideFinished.
 * The first-run path also moves credentials from an older stored token file into the last-login
 * cache, so the login form can be prefilled.
 */
package ucux.app.v4.activitys.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import easy.skin.base.BaseSkinActivity;
import easy.widget.StatusBarCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import ms.tool.StringUtil;

import ucux.app.R;
import ucux.app.biz.PushBiz;
import ucux.app.hxchat.YYHXSDKHelper;
import ucux.app.managers.MTAManager;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.IntentUtil;
import ucux.entity.base.OldToken;
import ucux.frame.util.AppUtil;
import ucux.lib.UxException;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppData;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.mgr.cache.UserCache;

public class GuideActivity extends BaseSkinActivity implements GuideFragment.OnGuideFinishedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure here, including a UxException from init(), routes the user to login so that
        // the launch screen is never left as the final screen.
        try {
            super.onCreate(savedInstanceState);

            StatusBarCompat.setTransparentBarStyle(this);

            MTAManager.activeMTA(this);

            init();

            // This runs whichever route init() took, so the chat data may be loading while the
            // next activity starts.
            loginHxService();
        }catch (Exception e){
            e.printStackTrace();

            onGuideFinished();
        }
    }

    private void init() throws UxException {
        boolean isFirst = PBCache.isFirstRunApp();
        boolean isNewVersion = PBCache.isNewVersion(true);
        if(isFirst) {
            initWithGuideViews();
        }else{
            // -1 is the default for "no previous login", which sends the user to a plain login
            // with no preset mode.
            long uid = PBCache.getLastLoginUID(-1L);
            if(uid == -1L) {
                startLoginActivity(null);
            }else{
                // Cached data is stored per uid; a null or empty JSON means there is nothing to
                // restore.
                String dataJson = AppDataCache.instance().getAppDataJson(this, uid);
                if(StringUtil.isNullOrEmpty(dataJson)) {
                    startLoginActivity(null);
                }else{
                    AppData tempData = JsonUtil.parseObject(dataJson, AppData.class);
                    String ucode = tempData.getUserCode();
                    String pwd = tempData.getPsd();
                    // After an upgrade with stored credentials, they are copied into the
                    // last-login fields and login opens in TYPE_RELOGIN mode, which auto-submits
                    // once both fields are filled. Otherwise the session is restored directly.
                    if(isNewVersion && !StringUtil.isNullOrEmpty(ucode) && !StringUtil.isNullOrEmpty(pwd)){
                        PBCache.setLastLoginUserCode(ucode);
                        PBCache.setLastLoginPsd(pwd);
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_type", LoginActivity.TYPE_RELOGIN);
                        startLoginActivity(bundle);
                    }else{
                        initWithHomeActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onGuideFinished() {
        startLoginActivity(null);
    }

    /**
     * Shared exit to login: optional extras, a transition animation, and finish() so Back does not
     * return here.
     */
    private void startLoginActivity(@Nullable Bundle bundle) {
        Intent it = new Intent(this, LoginActivity.class);
        if(bundle != null){
            it.putExtras(bundle);
        }
        startActivity(it);
        AppUtil.startActivityAnim(this);
        finish();
    }

    /**
     * Reads the whole file as UTF-8, parses it as JSON into OldToken, and saves each non-empty
     * field as the last-login value. An IO failure shows a toast; any other exception, such as a
     * parse error, is only printed.
     */
    private void readOldVersionAccess(){
        try {
            String oldTokenPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "UserAccessToken.xml";
            File file = new File(oldTokenPath);
            if (file.exists()) {
                try{
                    FileInputStream in = new FileInputStream(file);
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    in.close();
                    String str = new String(buffer, "utf-8");
                    if (!StringUtil.isNullOrEmpty(str)) {
                        OldToken oldToken = JsonUtil.parseObject(str, OldToken.class);
                        if (!StringUtil.isNullOrEmpty(oldToken.UserCode)) {
                            PBCache.setLastLoginUserCode(oldToken.UserCode);
                        }
                        if (!StringUtil.isNullOrEmpty(oldToken.Password)) {
                            PBCache.setLastLoginPsd(oldToken.Password);
                        }
                    }
                }catch (IOException ex) {
                    AppUtil.showToast(this, "读取账号密码失误");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initWithGuideViews(){
        setContentView(R.layout.activity_base_only_group_item);
        // The fragment calls back onGuideFinished when the guide ends, and that leads to login.
        Fragment fragment = GuideFragment.newInstance();
        FragmentTransaction fs = getSupportFragmentManager().beginTransaction();
        fs.add(R.id.guidContent, fragment);
        fs.commit();

        readOldVersionAccess();
    }

    private void initWithHomeActivity() throws UxException {
        // A positive status means the cache loaded. -404 also shows a "long inactive" notice, and
        // every other non-positive value goes to login without a message.
        int status = AppDataCache.instance().loadCache();
        if (status > 0) {
            // Even when the cache is valid, this flag forces a fresh login instead of going home.
            if (!PBCache.isNeedRefreshWhenUpdate201604211()) {
                PushBiz.registXGPush(this);
                IntentUtil.runHomeActy(this);
                UserCache.setLastLoginDate(AppDataCache.instance().getUID());
                finish();
                // Marks the session as restored from the cache; LoginActivity sets this to true on
                // its own path.
                AppDataCache.instance().setInitFromLogin(false);
            }else{
                startLoginActivity(null);
            }
        }else{
            if (status == -404) {
                AppUtil.showToast(this, "由于您长时间未使用程序，请重新登陆。");
            }
            startLoginActivity(null);
        }
    }

    private void loginHxService() {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    //already logged in: load the cached groups and conversations
                    if (YYHXSDKHelper.getInstance().isLogined()) {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
