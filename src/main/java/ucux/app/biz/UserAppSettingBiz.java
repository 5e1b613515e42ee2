/*
 * Builds the server URLs for reading and writing the current user's app settings, and keeps that
 * user's UserAppSetting row in the local greenDAO database, matched by the UID held in
 * AppDataCache. getSettingLocal reads the row, while saveSetting and saveSettingByClear write it.
 * getMsgSetting turns the row's JSON content into a UserMsgSetting, and isEquals compares two of
 * those field by field. Every database method gets its DAO from DBManager's shared session.
 */
package ucux.app.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import ucux.entity.dao.UserAppSettingDao;
import ucux.entity.relation.user.UserAppSetting;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 系统应用相关的业务
 */

public class UserAppSettingBiz {

    public static String getAppSettingGetUrl() {
        // The byte cast of 3 is formatted with %d, so the query always ends in "devType=3".
        String relativeUrl = String.format("/User/GetUserSetting?devType=%d", (byte) 3);
        return PBBiz.getBaseCompleteUrl(relativeUrl, true);
    }

    public static String getAppSettingSetUrl() {
        return PBBiz.getBaseCompleteUrl("/User/SetUserSetting", true);
    }

    public static UserAppSetting getSettingLocal() {
        UserAppSettingDao userAppSettingDao = DBManager.instance().getDaoSession()
                .getUserAppSettingDao();
        QueryBuilder<UserAppSetting> queryBuilder = userAppSettingDao.queryBuilder();
        List<UserAppSetting> data =
                queryBuilder.where(UserAppSettingDao.Properties.UserID.eq(AppDataCache.instance().getUID())).limit(1).list();
        // Only the first matching row is loaded, and the result is null when the current UID has
        // no stored setting yet.
        return data != null && data.size() > 0 ? data.get(0) : null;
    }

    public static void saveSetting(UserAppSetting appSetting) {
        UserAppSettingDao userAppSettingDao = DBManager.instance().getDaoSession()
                .getUserAppSettingDao();
        userAppSettingDao.insertOrReplace(appSetting);
    }

    public static void saveSettingByClear(UserAppSetting appSetting) {
        UserAppSettingDao userAppSettingDao = DBManager.instance().getDaoSession()
                .getUserAppSettingDao();
        // Every row for the current UID is removed before the insert, so only the newly saved
        // setting is left for that user. Entities already loaded in the session are not detached,
        // so earlier-fetched objects stay in memory.
        userAppSettingDao.queryBuilder()
                .where(UserAppSettingDao.Properties.UserID.eq(AppDataCache.instance().getUID()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        userAppSettingDao.insertOrReplace(appSetting);
    }

    public static UserMsgSetting getMsgSetting(UserAppSetting appSetting) {
        String jsonString = appSetting.getContent();
        // Null or empty content gives a fresh default UserMsgSetting instead of null, so callers
        // always receive an object to read.
        return TextUtils.isEmpty(jsonString) ? new UserMsgSetting() : JSON.parseObject(jsonString,
                UserMsgSetting.class);
    }

    public static boolean isEquals(UserMsgSetting source, UserMsgSetting cache) {
        // A null on either side counts as "different", even when both are null. Otherwise all
        // seven fields must match, and the two time values are compared with equals.
        if(source == null || cache == null) {
            return false;
        } else if (source.isIsAllowNotifi() == cache.isIsAllowNotifi()
                && source.isIsAllowVibra() == cache.isIsAllowVibra()
                && source.isIsAllowVoice() == cache.isIsAllowVoice()
                && source.isIsAllDay() == cache.isIsAllDay()
                && source.isShareLocation() == cache.isShareLocation()
                && source.getRvMsgTimeFrom().equals(cache.getRvMsgTimeFrom())
                && source.getRvMsgTimeTo().equals(cache.getRvMsgTimeTo())) {
            return true;
        }
        return false;
    }
}
