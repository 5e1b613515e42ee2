/*
 * Stores small per-user settings and cached data in Android SharedPreferences, with one private
 * preferences file per user id built by getFileName. Each method opens that file through the
 * LibApp application instance, so calls read or write independently and the class keeps no state
 * of its own. Flags, times and counters are stored as primitives, while message settings,
 * recommended rooms, address-book extra info and search keywords are stored as fastjson strings
 * and parsed back on read. Writes go through apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.session.blog.Room;
import ucux.lib.LibApp;

public class UserCache {

    private static final String TAG = "UserCache";
    /**
     * Each uid gets its own preferences file, so uid 42 maps to user_cache_42 and values of
     * different users never share a file.
     */
    private static String getFileName(long uid){
        return "user_cache_" + uid;
    }

    /**
     * Keys also embed the uid even though the file is already per user, and changing this pattern
     * would leave previously saved values unreadable.
     */
    private static String getUserBookFirstUploadFlagKey(long uid){
        return "user_book_first_upload_flag_" + uid;
    }

    /**
     * 获取当前用户是否第一次上传通讯录信息
     * @param uid
     * @return
     */
    public static boolean getUserBookUploadFlag(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // Reads as true when the flag was never written, so a user counts as uploading for the
        // first time until setUserBookFirstUploadFlag stores another value.
        return sp.getBoolean(getUserBookFirstUploadFlagKey(uid), true);
    }

    /**
     * 设置当前用户通讯录上传的标记值
     * @param uid
     * @param val
     */
    public static void setUserBookFirstUploadFlag(long uid, boolean val) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getUserBookFirstUploadFlagKey(uid), val);
        // apply() saves asynchronously, but a read right after still sees the new value because
        // the in-memory copy is updated at once.
        editor.apply();
    }

    private static String getLastLoginDateKey(long uid) {
        return "user_last_login_date_" + uid;
    }

    /***
     * 设置最后登录日期
     */
    public static void setLastLoginDate(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the current wall-clock time in epoch milliseconds, not a value supplied by the
        // caller.
        editor.putLong(getLastLoginDateKey(uid), System.currentTimeMillis());
        editor.apply();
    }

    /***
     * 获取最后一次登录的日期
     *
     * @return
     */
    public static long getLastLoginDate(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // Returns 0 when no login was ever recorded for this user.
        return sp.getLong(getLastLoginDateKey(uid), 0);
    }

    private static String getFirstLoadKey(long uid) {
        return "user_first_load_data_" + uid;
    }

    private static String getUserMsgSettingKey(long uid) {
        return "user_msg_setting_data_" + uid;
    }

    private static String getRecommadRoomKey(long uid) {
        return "user_recommand_room_data_" + uid;
    }

    public static boolean isFirstLoadData(long uid) {

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // A missing key reads as true, so a user never flagged through setFirstLoadValue is
        // treated as loading for the first time.
        boolean isFirstRun = sp.getBoolean(getFirstLoadKey(uid), true);
        Log.d(TAG, "第一次加载数据：" + isFirstRun);
        return isFirstRun;
    }

    public static boolean isNeedRefreshContactBy201604211(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // This key is a fixed string without the uid, but it lives in the per-user file, so it
        // stays separate for each user.
        boolean isFirstRun = sp.getBoolean("isNeedRefreshContactBy201604211", true);
        Log.d(TAG, "第一次加载数据：" + isFirstRun);
        return isFirstRun;
    }

    public static void setIsNeedRefreshContactBy201604211(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The class only ever writes false here and never true, so after one call the check
        // returns false for this user for as long as the file keeps the value.
        editor.putBoolean("isNeedRefreshContactBy201604211", false);
        editor.apply();
    }

    private static String getLastPlayedMinutesKey(long gid) {
        // The key is built from the group id only, and the uid selects the file, so the same gid
        // under two users stays separate.
        return "last_played_minutes_" + gid;
    }

    /**
     * 获取群聊的最后一次播放时间长度
     *
     * @return
     */
    public static int getLastPlayedMinutes(long uid, long gid) {

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // Returns 0 for a group that has no stored value.
        return sp.getInt(getLastPlayedMinutesKey(gid), 0);
    }

    /**
     * 设置最后一次播放时间长度
     */
    public static void setLastPlayedMinutes(long uid, long gid, int value) {

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getLastPlayedMinutesKey(gid), value);
        editor.apply();
    }

    /**
     * 设置用户数据第一标识
     *
     * @param isFirst
     */
    public static void setFirstLoadValue(long uid, boolean isFirst) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getFirstLoadKey(uid), isFirst);
        Log.d(TAG, "更改第一次加载数据标记值：" + isFirst);
        editor.apply();
    }

    public static UserMsgSetting loadUserMsgSetting(long uid) {
        UserMsgSetting model = null;

        try {
            SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
            String dataJson = sp.getString(getUserMsgSettingKey(uid), "");
            // An empty or missing string gives null without parsing, and any parse exception is
            // swallowed by the catch below, so callers get null for both absent and unreadable
            // data.
            model = TextUtils.isEmpty(dataJson) ? null : JSON.parseObject(dataJson, UserMsgSetting.class);
        } catch (Exception e) {
        }

        return model;
    }

    public static void saveUserMsgSetting(long uid, UserMsgSetting userMsgSetting) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String dataJson = JSON.toJSONString(userMsgSetting);
        editor.putString(getUserMsgSettingKey(uid), dataJson);
        editor.apply();
    }

    public static void setRecommandRooms(long uid, List<Room> rooms) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty list is saved as an empty string, which getRecommandRooms turns back
        // into a new empty list.
        String data = "";
        if (rooms != null && rooms.size() > 0) {
            data = JSON.toJSONString(rooms);
        }

        editor.putString(getRecommadRoomKey(uid), data);
        editor.apply();
    }

    public static List<Room> getRecommandRooms(long uid) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        String data = sp.getString(getRecommadRoomKey(uid), "");
        // Absent or empty data gives a fresh empty ArrayList, but there is no catch here, so a
        // stored string that fastjson cannot parse throws to the caller.
        return TextUtils.isEmpty(data) ? new ArrayList<Room>() : JSON.parseArray(data, Room.class);
    }

    public static boolean isLogEnable(long uid) {

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        // Logging is off by default when the key was never written.
        boolean isEnable = sp.getBoolean("log_enable", false);
        if(isEnable) {

            //判断是否已过自动关闭时间，过期则关闭日志
            long time = sp.getLong("log_auto_close_date", 0);
            // A missing close date reads as 0, the epoch, which is always in the past, so logging
            // that is enabled without a stored date turns off here.
            Date dt = new Date(time);
            // For example, a close time of now plus one hour keeps logging on, while a time one
            // second ago turns it off.
            isEnable = dt.after(new java.util.Date());
            if(!isEnable) {
                //保存此次状态值
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("log_enable", isEnable);
                editor.apply();
            }

        }

        return isEnable;
    }

    /**
     * 设置是否开启日志功能
     * @param enable
     */
    public static void setLogEnable(long uid, boolean enable, Date autoCloseDate) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("log_enable", enable);
        // autoCloseDate is dereferenced even when enable is false, so callers must pass a non-null
        // date.
        editor.putLong("log_auto_close_date", autoCloseDate.getTime());
        editor.apply();
    }

    public static long getLastUploadLogTime(long uid){
        // Returns 0 when no upload time was recorded.
        return LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE).getLong("last_upload_log_time", 0);
    }

    public static void setLastUploadLogTime(long uid){
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Records the current time in milliseconds; callers cannot pass in a time of their own.
        editor.putLong("last_upload_log_time", System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isAlbumScanBigMode(long uid){
        // Returns false, the default, when the mode was never set.
        return LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE).getBoolean("album_scan_mode", false);
    }

    public static void setAlbumScanMode(long uid, boolean isMode){
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("album_scan_mode", isMode);
        editor.apply();
    }

    /**
     * 将用户匹配通讯录的扩展信息写入缓存
     * @param uid
     * @param model
     */
    public static void saveUserAddrBookExtInfo(long uid, UserAddrBookMatchExtApiModel model){
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under a fixed key without the uid, and the per-user file keeps it separate for
        // each user.
        String data = JSON.toJSONString(model);
        editor.putString("addrbook_ext_info", data);
        editor.apply();
    }

    /**
     * 获取用户通讯录匹配后的额外信息
     * @param uid
     * @return
     */
    public static UserAddrBookMatchExtApiModel getUserAddrBookExtInfo(long uid){
        UserAddrBookMatchExtApiModel model = null;
        try{

            String dataJson = LibApp.Companion.instance().getSharedPreferences(UserCache.getFileName(uid), Context.MODE_PRIVATE).getString("addrbook_ext_info", "");
            // Follows the same pattern as loadUserMsgSetting: empty data gives null, and parse
            // errors are swallowed into null.
            model = TextUtils.isEmpty(dataJson) ? null : JSON.parseObject(dataJson, UserAddrBookMatchExtApiModel.class);
        }
        catch (Exception e){}
        return model;
    }

    /**
     * 获取文件搜索的最近一次关键字信息
     * @param uid
     * @return
     */
    public static List<String> getLatestFileSearchKeywords(long uid){
        String data = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE).getString("user_file_search_keyword_latest", "");
        // Empty or missing data gives a new empty list, but a malformed stored string makes
        // parseArray throw because no catch is present.
        return TextUtils.isEmpty(data) ? new ArrayList<String>() : JSON.parseArray(data, String.class);
    }

    public static void saveLatestFileSearchKeywords(long uid, List<String> keywords){
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String data = "";
        // Null or empty keyword lists are written as an empty string, which clears any earlier
        // keywords.
        if(keywords != null && keywords.size() > 0){
            data = JSON.toJSONString(keywords);
        }
        editor.putString("user_file_search_keyword_latest", data);
        editor.apply();
    }

}
