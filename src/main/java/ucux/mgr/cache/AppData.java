/*
 * Holds one user's login session (uid, token, access token, stored credentials, update info, last
 * login date and environment) as a plain bean that AppDataCache turns into JSON and back. Only the
 * environment type is serialized; getAppEnv rebuilds the environment object from that type
 * whenever it is absent or stale, and getDbName derives the database name from the environment and
 * uid.
 */
package ucux.mgr.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.base.AccessToken;
import ucux.entity.base.UpdateVer;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvType;

public class AppData {
    /**
     * Sentinel uid for no user; the constructor starts here, so a new instance counts as logged
     * out wherever uid > 0 is the test.
     */
    public static final long NO_LAST_LOGIN_UID = -1;

    private long uid;
    private String token;
    private String userCode;
    private String dbName;
    private String psd;
    private UpdateVer ver;
    private Date lastLoginDate;
    private AppEnvBase appEnv;
    private AppEnvType appEnvType;

    private AccessToken accessToken;

    public AppData(){
        uid = NO_LAST_LOGIN_UID;
        appEnvType = AppEnvType.PRD;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public UpdateVer getVer() {
        return ver;
    }

    public void setVer(UpdateVer ver) {
        this.ver = ver;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    @JSONField(serialize = false)
    public AppEnvBase getAppEnv() {
        // Rebuilds when nothing is cached or when appEnvType was changed through setAppEnvType, so
        // the type field decides which environment is returned.
        if (appEnv == null || appEnv.getEnvType() != appEnvType)
            appEnv = AppEnvBase.instance(appEnvType);

        return appEnv;
    }

    @JSONField(serialize = false)
    public void setAppEnv(AppEnvBase appEnv) {
        this.appEnv = appEnv;
        // Keeps the type in step with the object so the next getAppEnv keeps it; appEnv must not
        // be null because its type is read here.
        this.appEnvType = appEnv.getEnvType();
    }

    public String getDbName(){
        // Computed once and then kept: environment prefix plus uid, e.g. prefix db_ and uid 42
        // give db_42; later uid or environment changes don't alter it until an empty name is set.
        if (TextUtils.isEmpty(dbName))
            dbName = getAppEnv().getDbNamePre() + uid;

        return dbName;
    }

    public void setDbName(String dbName){
        this.dbName = dbName;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public AppEnvType getAppEnvType() {
        return appEnvType;
    }

    public void setAppEnvType(AppEnvType appEnvType) {
        this.appEnvType = appEnvType;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
