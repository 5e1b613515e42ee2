/*
 * Throttles periodic refreshes per user. For each kind of data it stores the millisecond time of
 * the last refresh in a SharedPreferences file named from the user ID. Callers ask isUpdateX
 * before fetching and call the matching setXTime after fetching. clearPolicy wipes all stamps so
 * that every check returns true again.
 */
package ucux.app.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import ucux.app.UXApp;

public class PolicyManger {

    /**
     * The values are 82,800,000 ms and 3,540,000 ms; checkTime returns true only once strictly
     * more than this much time has passed.
     */
    public final static long POLICY_TIME_1DAY = 23 * 60 * 60 * 1000;//23小时
    private final static long POLICY_TIME_1HOUR = 59 * 60 * 1000;//59分钟


    /**
     * One preferences file per user; keys also embed the ID.
     */
    private static String getFileName(long userId) {
        return "user_policy_" + userId;
    }

    private static String getValueListKey(long userId) {
        return "policy_value_list_"+userId;
    }

    private static String getGroupTypeKey(long userId) {
        return "policy_group_type_"+userId;
    }

    private static String getMemberTypeKey(long userId) {
        return "policy_memeber_type_"+userId;
    }

    private static String getUserAddressKey(long userId) {
        return "policy_user_address_"+userId;
    }

    private static String getGroupPermissionKey(long userId){
        return "policy_group_permission_"+userId;
    }

    public static String getRecommandRoomKey(long userId){
        return "policy_recommand_room_"+userId;
    }

    public static String getUserBookKey(long userId){
        return "policy_user_book_"+userId;
    }



    public static boolean isUpdateValueList(long userId) {
        return checkTime(userId, getValueListKey(userId), POLICY_TIME_1DAY);
    }


    public static boolean isUpdateRecommandRoom(long userId){

        return checkTime(userId, getRecommandRoomKey(userId), POLICY_TIME_1DAY);
    }


    public static boolean isUpdateUserBook(long userId){
        return checkTime(userId, getUserBookKey(userId), POLICY_TIME_1DAY);
    }

    public static void setValueListTime(long userId) {
        setTime(userId, getValueListKey(userId));
    }

    public static boolean isUpdateGroupType(long userId) {
        return checkTime(userId, getGroupTypeKey(userId), POLICY_TIME_1DAY);
    }

    public static void setGroupTypeTime(long userId) {
        setTime(userId, getGroupTypeKey(userId));
    }

    public static boolean isUpdateMemberType(long userId) {
        return checkTime(userId, getMemberTypeKey(userId), POLICY_TIME_1DAY);
    }

    public static void setMemberTypeTime(long userId) {
        setTime(userId, getMemberTypeKey(userId));
    }

    /**
     * Uses the 59-minute window, unlike every other check in this class.
     */
    public static boolean isUpdateUserAddress(long userId) {
        return checkTime(userId, getUserAddressKey(userId), POLICY_TIME_1HOUR);
    }

    public static boolean isUpdateGroupPermission(long userId){
        return checkTime(userId,getGroupPermissionKey(userId),POLICY_TIME_1DAY);
    }

    public static void setGroupPermissionTime(long userId){
        setTime(userId,getGroupPermissionKey(userId));
    }

    public static void setUserAddressTime(long userId) {
        setTime(userId, getUserAddressKey(userId));
    }

    public static void setRecommandRoomTime(long userId){
        setTime(userId, getRecommandRoomKey(userId));
    }

    public static void setUserBookTime(long userId){
        setTime(userId, getUserBookKey(userId));
    }


    /**
     * A stored value of -1 marks a key that was never set and forces an update. Example with the
     * 23-hour window: stamp at T, a check at T+23h returns false (equal is not greater), and a
     * check at T+23h+1ms returns true. A clock set back before the stamp gives a negative interval
     * and false. Any exception also returns true.
     */
    public static boolean checkTime(long userId,String keyName,long showTime) {
        try {
            boolean show = true;
            SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(userId), Context.MODE_PRIVATE);
            long m = sp.getLong(keyName, -1);
            if (m == -1) {
                return true;
            } else {
                long now = new Date().getTime();
                long interval = now - m;
                if (interval > showTime) {
                    show = true;
                } else {
                    show = false;
                }
            }
            return show;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Stamps the current wall-clock time. apply writes to disk asynchronously, but later reads of
     * the same preferences see the value at once.
     */
    public static void setTime(long userId,String keyName) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(userId), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(keyName, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Removes every key in this user's file, so all checks report that an update is due.
     */
    public static void clearPolicy(long userId) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(userId), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

}
