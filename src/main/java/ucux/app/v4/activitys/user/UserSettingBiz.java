/*
 * Keeps the user's message settings in three places: the server, a local UserSetting table, and a
 * per-user cache in UserCache. syncUserSetting fetches server rows, replaces the local rows
 * through saveUserSettingsDb, converts them to a UserMsgSetting, and passes that to AlarmUtil and
 * the sync-time record. getUserMsgSettingDB reads the cache first and then the table, and
 * filterUnequalUserSettings turns two UserMsgSetting objects into the rows that differ. The same
 * table also holds two push bookkeeping rows under fixed ids 1 and 2, which the server replace
 * step leaves in place.
 */
package ucux.app.v4.activitys.user;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.tool.StringUtil;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.managers.PolicyManger;
import ucux.app.utils.AlarmUtil;
import ucux.entity.dao.UserSettingDao;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.api.UserApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

/**
 * 用户设置事务处理类
 */
public class UserSettingBiz {


    /**
     * Row keys that the conversion and the diff both match with equals; a row whose key is none of
     * these is ignored.
     */
    public static final String ALLOW_NOTIFI = "IsAllowNotifi"; //接收通知
    public static final String IsHideTelToStranger = "IsHideTelToStranger"; //隐藏手机号码
    public static final String FIND_BY_ADDR_BOOK = "IsFindByAddrBook"; // 允许通讯录查找我
    public static final String MATCH_ADDR_BOOK = "IsMatchAddrBook"; //同步通讯录匹配好友
    public static final String ALLOW_VOICE = "IsAllowVoice";//接收声音
    public static final String ALLOW_VIBRA = "IsAllowVibra";//接收震动
    public static final String ALL_DAY = "IsAllDay";//全天提醒
    public static final String RV_STRANGER_MSG = "rvStrangerMsg"; //接收陌生人信息开关键

    /**
     * The time-range bounds are kept as raw string values, not parsed as booleans like the other
     * keys.
     */
    public static final String RV_TIME_FROM = "RvMsgTimeFrom"; //接收信息时间段(开始时间)
    public static final String RV_TIME_TO = "RvMsgTimeTo";//接收信息时间段(结束时间)


    /**
     * 消息推送上次拉取的最大Id值键
     */
    private static final String PUSH_LAST_MAX_ID_KEY = "PUSH_LAST_MAX_ID";

    /**
     * 消息推送首次获取值键
     */
    private static final String PUSH_IS_FIRST_GET_KEY = "PUSH_IS_FIRST_GET";

    /**
     * 消息推送上次拉取的最大Id值
     */
    private static final long ID_LAST_PUSH_MAX_ID_VALUE = 1L;

    /**
     * 消息推送首次获取值
     */
    private static final long ID_IS_FIRST_GET_PUSH_VALUE = 2L;

    /**
     * 从服务器中同步用户设置项
     *
     * @return Observable<UserMsgSetting>
     */
    public static Observable<UserMsgSetting> syncUserSetting() {
        // The map step runs for each list the API emits: it saves the rows, updates the alarm
        // settings and the sync time, then emits the converted settings.
        return UserApi.getUserSettingAsync()
                .map(new Func1<List<UserSetting>, UserMsgSetting>() {
                    @Override
                    public UserMsgSetting call(List<UserSetting> userSettings) {
                        UserMsgSetting msgSetting = saveUserSettingsDb(userSettings);
                        AlarmUtil.instance().setUserMsgSetting(msgSetting);
                        setSyncTime();
                        return msgSetting;
                    }
                });
    }

    public static void setSyncTime() {
        long uid = AppDataCache.instance().getUID();
        // The policy key is per user, for example uid 42 gives "policy_user_setting_42".
        String key = "policy_user_setting_" + uid;
        PolicyManger.setTime(uid, key);
    }

    /**
     * 保存 UserSetting 列表到数据库
     *
     * @param settings 用户设置项列表
     * @return 转换后的消息设置
     */
    public static UserMsgSetting saveUserSettingsDb(List<UserSetting> settings) {
        // A null or empty server list leaves the table untouched and caches a default
        // UserMsgSetting.
        long uid = AppDataCache.instance().getUID();
        UserMsgSetting msgSetting;
        if (ListUtil.isNullOrEmpty(settings)) {
            msgSetting = new UserMsgSetting();
            //保存到缓存中
            UserCache.saveUserMsgSetting(uid, msgSetting);
        } else {
            UserSettingDao dao = DBManager.instance()
                    .getDaoSession().getUserSettingDao();
            // 从数据库中获得全部 Setting 用于数据异常时恢复到初始状态
            List<UserSetting> cacheSettings = dao.loadAll();
            // Delete then insert is not one transaction; a failure in between is handled only by
            // the catch below. The push rows kept in the same table stay, unless a server row
            // takes their id.
            dao.queryBuilder()
                    .where(UserSettingDao.Properties.Key.notIn(PUSH_LAST_MAX_ID_KEY, PUSH_IS_FIRST_GET_KEY))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            try {
                dao.insertOrReplaceInTx(settings);
                msgSetting = userSettingsToMsgSetting(settings);
                //保存到缓存中
                UserCache.saveUserMsgSetting(uid, msgSetting);
            } catch (Exception e) {
                // With no earlier rows to restore, a default setting is returned and the cache is
                // not updated.
                if (ListUtil.isNullOrEmpty(cacheSettings)) {
                    msgSetting = new UserMsgSetting();
                } else {
                    // The restore also writes back the push rows from the snapshot;
                    // insertOrReplace keeps it from clashing with the push rows that were never
                    // deleted.
                    dao.insertOrReplaceInTx(cacheSettings);
                    msgSetting = userSettingsToMsgSetting(cacheSettings);
                    //保存到缓存中
                    UserCache.saveUserMsgSetting(uid, msgSetting);
                }
            }
        }
        return msgSetting;
    }

    /**
     * 从缓存或数据库中获得 MesSetting
     * 如果数据库为空返回null
     *
     * @return MesSetting
     */
    public static UserMsgSetting getUserMsgSettingDB() {
        // A cache hit is returned as is; a value built from the table is returned without being
        // written to the cache.
        UserMsgSetting userMsgSetting = UserCache.loadUserMsgSetting(AppDataCache.instance().getUID());
        if (userMsgSetting == null) {
            UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
            List<UserSetting> userSettings = dao.loadAll();
            if (userSettings != null && userSettings.size() > 0) {
                userMsgSetting = userSettingsToMsgSetting(userSettings);
            } else {
                userMsgSetting = null;
            }
        }
        return userMsgSetting;
    }

    /**
     * Starts from a new UserMsgSetting, so keys missing from the list keep its defaults; if a key
     * appears twice, the later row wins.
     */
    private static UserMsgSetting userSettingsToMsgSetting(List<UserSetting> userSettings) {
        UserMsgSetting msgSetting = new UserMsgSetting();
        for (UserSetting userSetting : userSettings) {
            if (ALL_DAY.equals(userSetting.getKey())) {
                msgSetting.setIsAllDay(userSetting.getBooleanValue());
            } else if (ALLOW_NOTIFI.equals(userSetting.getKey())) {
                msgSetting.setIsAllowNotifi(userSetting.getBooleanValue());
            } else if (ALLOW_VIBRA.equals(userSetting.getKey())) {
                msgSetting.setIsAllowVibra(userSetting.getBooleanValue());
            } else if (ALLOW_VOICE.equals(userSetting.getKey())) {
                msgSetting.setIsAllowVoice(userSetting.getBooleanValue());
            } else if (RV_TIME_FROM.equals(userSetting.getKey())) {
                msgSetting.setRvMsgTimeFrom(userSetting.getVal());
            } else if (RV_TIME_TO.equals(userSetting.getKey())) {
                msgSetting.setRvMsgTimeTo(userSetting.getVal());
            } else if (RV_STRANGER_MSG.equals(userSetting.getKey())) {
                msgSetting.setRvStrangerMsg(userSetting.getBooleanValue());
            }
        }
        return msgSetting;
    }

    /**
     * 过滤异同
     *
     * @param source 资源
     * @param cache  较对值
     * @return 需要上传的用户设置项
     */
    public static List<UserSetting> filterUnequalUserSettings(UserMsgSetting source, UserMsgSetting cache) {
        List<UserSetting> userSettings;
        // Null means nothing could be compared; an empty list means the two settings are equal in
        // every tracked field.
        if (source == null || cache == null) {
            userSettings = null;
        } else {
            userSettings = new ArrayList<>();
            //是否全天提醒
            if (source.isIsAllDay() != cache.isIsAllDay()) {
                // For example, a source with all-day true and a cache with false adds one row, key
                // IsAllDay with value "true".
                userSettings.add(genUserSetting(ALL_DAY, String.valueOf(source.isIsAllDay())));
            }
            //是否允许接收通知
            if (source.isIsAllowNotifi() != cache.isIsAllowNotifi()) {
                userSettings.add(genUserSetting(ALLOW_NOTIFI, String.valueOf(source.isIsAllowNotifi())));
            }
            //是否允许震动
            if (source.isIsAllowVibra() != cache.isIsAllowVibra()) {
                userSettings.add(genUserSetting(ALLOW_VIBRA, String.valueOf(source.isIsAllowVibra())));
            }
            //是否允许声音
            if (source.isIsAllowVoice() != cache.isIsAllowVoice()) {
                userSettings.add(genUserSetting(ALLOW_VOICE, String.valueOf(source.isIsAllowVoice())));
            }
            //开始时段
            if (!source.getRvMsgTimeFrom().equals(cache.getRvMsgTimeFrom())) {
                userSettings.add(genUserSetting(RV_TIME_FROM, source.getRvMsgTimeFrom()));
            }
            //结束时间
            if (!source.getRvMsgTimeTo().equals(cache.getRvMsgTimeTo())) {
                userSettings.add(genUserSetting(RV_TIME_TO, source.getRvMsgTimeTo()));
            }
            //接收陌生人信息
            if (source.isRvStrangerMsg() != cache.isRvStrangerMsg()) {
                userSettings.add(genUserSetting(RV_STRANGER_MSG, String.valueOf(source.isRvStrangerMsg())));
            }
        }
        return userSettings;
    }

    /**
     * 根据 key、val 产生 UserSetting，ID默认为0
     *
     * @param key 键
     * @param val 值
     * @return userSetting
     */
    private static UserSetting genUserSetting(String key, String val) {
        // No id is set here, so saveUserSettingDB skips a row made only this way until an id is
        // given.
        UserSetting setting = new UserSetting();
        setting.setKey(key);
        setting.setVal(val);
        return setting;
    }

    /**
     * 根据 settingId、key、val 产生 UserSetting
     *
     * @param settingId ID
     * @param key       键
     * @param val       值
     * @return userSetting
     */
    private static UserSetting genUserSetting(long settingId, String key, String val) {
        UserSetting userSetting = genUserSetting(key, val);
        userSetting.setSettingID(settingId);
        return userSetting;
    }

    /**
     * 从数据库中获得 UserSetting，如果数据库中的不存在则获得默认值
     *
     * @param key        主键
     * @param defaultVal 默认值
     * @return UserSetting
     */
    public static UserSetting getUserSettingDB(String key, String defaultVal) {
        UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
        // With more than one row for the key, limit(1) returns just the first row the query finds.
        List<UserSetting> settings = dao.queryBuilder()
                .where(UserSettingDao.Properties.Key.eq(key)).limit(1).list();
        // The default row is built in memory only and is not stored.
        return ListUtil.isNullOrEmpty(settings) ?
                genUserSetting(key, defaultVal) : settings.get(0);
    }

    /**
     * 从数据库中获得 UserSetting，如果数据库中的不存在则返回null
     *
     * @param key 主键
     * @return UserSetting
     */
    public static UserSetting getUserSettingDB(String key) {
        UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
        List<UserSetting> settings = dao.queryBuilder().where(UserSettingDao.Properties.Key.eq(key))
                .limit(1)
                .list();
        return ListUtil.isNullOrEmpty(settings) ? null : settings.get(0);
    }

    public static void saveUserSettingDB(UserSetting setting) {
        // Rows without a positive id are dropped without any write and without an error.
        if (setting != null && setting.getSettingID() > 0) {
            UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
            dao.insertOrReplace(setting);
        }
    }


    /**
     * 设置 是否首次获得PushId
     */
    public static void setIsFirstGetPushValue(boolean value) {
        UserSetting setting = genUserSetting(ID_IS_FIRST_GET_PUSH_VALUE, PUSH_IS_FIRST_GET_KEY, String.valueOf(value));
        saveUserSettingDB(setting);
    }

    /**
     * 获得 是否首次获得PushId
     */
    public static boolean getIsFirstGetPushValue(boolean defaultVal) {
        UserSetting isFirstSetting = getUserSettingDB(PUSH_IS_FIRST_GET_KEY);
        // A missing row or an empty value gives defaultVal; any other value goes through
        // getBooleanValue.
        return isFirstSetting != null && !StringUtil.isNullOrEmpty(isFirstSetting.getVal())
                ? isFirstSetting.getBooleanValue() : defaultVal;
    }

    /**
     * 设置 消息推送上次获取的最大Id值
     */
    public static void setLastPushMaxIdValue(long value) {
        UserSetting maxIdSetting = genUserSetting(ID_LAST_PUSH_MAX_ID_VALUE, PUSH_LAST_MAX_ID_KEY, String.valueOf(value));
        saveUserSettingDB(maxIdSetting);
    }

    /**
     * 获得 消息推送上次获取的最大Id值
     */
    public static long getLastPushMaxIdValue(long defaultVal) {
        try {
            UserSetting lastMaxIdSetting = getUserSettingDB(PUSH_LAST_MAX_ID_KEY);
            if (lastMaxIdSetting != null && !StringUtil.isNullOrEmpty(lastMaxIdSetting.getVal())) {
                // For example, a stored value "1024" returns 1024; a value Long.parseLong cannot
                // read is caught below, and defaultVal is returned.
                defaultVal = Long.parseLong(lastMaxIdSetting.getVal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

}
