/*
 * Keeps the AppSD message-session rows that back the session list, and applies push messages to
 * them. A session is found by its SDType and BID pair, and the fixed-id local rows are found by
 * primary key. Nearly every write is followed by an EventCenter add or update post, so the list
 * redraws from the stored rows. Some update and clear methods are instance methods and are reached
 * through the lazily created singleton, which itself holds no state.
 */
package ucux.app.biz;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.AppSDDao;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.relation.group.Group;
import ucux.entity.relation.user.User;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.SDType;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

/**
 * Message sessions (AppSD rows) and how pushes update them. Local sessions (SDType Local) have
 * fixed SDIDs: 99 system messages, 100 friend requests, 200 group requests.
 */
public class SessionBiz {
    /**
     * Each value is both the primary key and the BID of the local row that saveLocalSession
     * creates.
     */
    public static final long SDID_SYS_MSG = 99L;
    public static final long SDID_FRIEND_REQUEST = 100L;
    public static final long SDID_GROUP_REQUEST = 200L;

    private static SessionBiz instance;

    /**
     * Synchronized so concurrent first calls cannot create two objects; the instance holds no
     * fields.
     */
    public static synchronized SessionBiz instance() {
        if (instance == null) instance = new SessionBiz();
        return instance;
    }

    //#region queries
    public static AppSD getGroupAppSd(long gid) {
        return getSd(SDType.Info, gid);
    }

    public static AppSD getAppSdByPMSID(long pmsid) {
        return getSd(SDType.PM, pmsid);
    }

    /**
     * Returns the first row of that type and business id, or null.
     */
    private static AppSD getSd(SDType type, long bid) {
        List<AppSD> list = getDao().queryBuilder().where(AppSDDao.Properties.SDType.eq(type.getValue()),
                AppSDDao.Properties.BID.eq(bid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private static AppSD getLocalSd(long sdid) {
        return getDao().load(sdid);
    }
    //#endregion

    //#region save
    public static void insertSD(AppSD sd) {
        // Always posts an update event, even when the row is new; insertOrReplaceSD writes without
        // any event.
        getDao().insertOrReplace(sd);
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public static void insertOrReplaceSD(AppSD sd) {
        getDao().insertOrReplace(sd);
    }

    public static void updateSD(AppSD sd) {
        getDao().update(sd);
    }

    /**
     * Stores the session; a new one is announced as added, a known one as updated.
     */
    public static void insertOrUpdate(AppSD sd) {
        if (sd == null) return;
        // The check has to come before the write, because after insertOrReplace the row always
        // exists and every call would look like an update.
        boolean exists = getDao().load(sd.getSDID()) != null;
        getDao().insertOrReplace(sd);
        if (exists) EventCenter.Session.postUpdateSessionEvent(sd);
        else EventCenter.Session.postAddSessionEvent(sd);
    }

    /**
     * Replaces the custom (server-defined) sessions, keeping the local pin (SNO) and unread count.
     */
    public static void saveCustomAppSdsByPush(List<AppSD> sds, boolean activeEvent) {
        AppSDDao dao = getDao();
        // All current Custom rows are read and then deleted, so a custom session that is missing
        // from the new list disappears; a null list removes every custom session.
        List<AppSD> olds = dao.queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.Custom.getValue())).list();
        Map<Long, AppSD> oldMap = new HashMap<>();
        for (AppSD old : olds) oldMap.put(old.getSDID(), old);
        dao.deleteInTx(olds);
        if (sds != null) {
            for (AppSD sd : sds) {
                AppSD old = oldMap.get(sd.getSDID());
                if (old != null) {
                    sd.setSNO(old.getSNO());
                    // The local unread count is kept only when the push reports zero: old 5 with
                    // new 0 gives 5, while new 2 gives 2. The pin (SNO) is always taken from the
                    // old row.
                    if (sd.getUnReadCnt() == 0) sd.setUnReadCnt(old.getUnReadCnt());
                }
            }
            dao.insertOrReplaceInTx(sds);
        }
        if (activeEvent) EventCenter.Session.postUpdateSessionsEvent();
    }

    /**
     * Removes the notice session of the group.
     */
    public static void deleteInfoSd(long gid, boolean activeEvent) {
        // No event is posted when the group has no notice session.
        AppSD sd = getGroupAppSd(gid);
        if (sd == null) return;
        getDao().delete(sd);
        if (activeEvent) EventCenter.Session.postUpdateSessionsEvent();
    }
    //#endregion

    //#region local sessions
    private static AppSD saveLocalSession(long sdid, String title, String desc, int addUnread) {
        AppSD sd = getLocalSd(sdid);
        boolean isNew = sd == null;
        // Only a new row gets its type, BID and title set, so a stored row keeps its title across
        // calls.
        if (isNew) {
            sd = new AppSD();
            sd.setSDID(sdid);
            sd.setSDType(SDType.Local.getValue());
            sd.setBID(sdid);
            sd.setTitle(title);
        }
        // An empty desc keeps the previous description, while the date is always moved to now.
        if (!TextUtils.isEmpty(desc)) sd.setDesc(desc);
        sd.setDate(new Date());
        // Adds to the stored count, e.g. 3 + 2 gives 5; an addUnread of 0 only refreshes the date
        // and desc.
        sd.setUnReadCnt(sd.getUnReadCnt() + addUnread);
        getDao().insertOrReplace(sd);
        if (isNew) EventCenter.Session.postAddSessionEvent(sd);
        else EventCenter.Session.postUpdateSessionEvent(sd);
        return sd;
    }

    private static void clearLocalUnread(long sdid) {
        AppSD sd = getLocalSd(sdid);
        // Skips the write and the event when the row is missing or its count is already zero.
        if (sd == null || sd.getUnReadCnt() == 0) return;
        sd.setUnReadCnt(0);
        getDao().update(sd);
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public static void updateSessionBySysMsg(BasePushMsg msg, int count) {
        saveLocalSession(SDID_SYS_MSG, "系统消息", msg.getTitle(), count);
    }

    public static void updateSessionByGroupRequest(BasePushMsg msg, int count) {
        saveLocalSession(SDID_GROUP_REQUEST, "群通知", msg.getTitle(), count);
    }

    public void updateSessionByFriendRequest(BasePushMsg msg, int count) {
        saveLocalSession(SDID_FRIEND_REQUEST, "新好友", msg.getTitle(), count);
    }

    public void clearSysMsgSessionUR() {
        clearLocalUnread(SDID_SYS_MSG);
    }

    public void clearFriendRequestSessionUR() {
        clearLocalUnread(SDID_FRIEND_REQUEST);
    }

    public void updateGroupRequestSessionUR() {
        clearLocalUnread(SDID_GROUP_REQUEST);
    }

    /**
     * Writes no session row; it only asks the contact list to refresh.
     */
    public static void updateSessionByGroupAdd(Group group) {
        EventCenter.ContactEvent.updateContactEvent();
    }

    public static void updateSessionByMakeFriendsSuccess(long uid) {
        User user = UserBiz.getUserLocal(uid);
        // Falls back to a generic text when the user is not stored locally.
        String desc = user == null ? "你们已经成为好友" : user.getName() + "已成为你的好友";
        saveLocalSession(SDID_FRIEND_REQUEST, "新好友", desc, 0);
    }
    //#endregion

    //#region notice sessions
    /**
     * Each new notice goes to its group's session: description, date and one more unread.
     */
    public void updateSessionByInfoPush(List<Info> infos) {
        if (infos == null) return;
        for (Info info : infos) {
            AppSD sd = getGroupAppSd(info.getGID());
            // Notices for groups without a stored session are skipped, and no events are posted
            // for them.
            if (sd == null) continue;
            sd.setDesc(TextUtils.isEmpty(info.getAuthor()) ? info.getDesc() : info.getAuthor() + ":" + info.getDesc());
            sd.setDate(info.getDate() == null ? new Date() : info.getDate());
            // Unread grows by one per notice, so three notices for the same group in one list add
            // 3, with one update event each.
            sd.setUnReadCnt(sd.getUnReadCnt() + 1);
            getDao().insertOrReplace(sd);
            EventCenter.Session.postUpdateSessionEvent(sd);
            EventCenter.InfoEvent.postInfoChangeEvent(info);
        }
    }

    /**
     * Expects a non-null map in which every list is non-empty, because the last element of each
     * list is read.
     */
    public static void updateSessionByInfoCmmtPush(HashMap<Long, List<InfoCommPushMsg>> map) {
        for (Map.Entry<Long, List<InfoCommPushMsg>> entry : map.entrySet()) {
            AppSD sd = getGroupAppSd(entry.getKey());
            if (sd != null) {
                InfoCommPushMsg last = entry.getValue().get(entry.getValue().size() - 1);
                // Comment activity writes the separate CusDesc and CusDate fields, so Desc, Date
                // and the unread count are left as they are.
                sd.setCusDesc(last.name + "评论了通知");
                sd.setCusDate(new Date());
                getDao().insertOrReplace(sd);
                EventCenter.Session.postUpdateSessionEvent(sd);
            }
            // The new-comment event is posted for every group, even those without a session row.
            EventCenter.InfoEvent.postInfoNewCmmtEvent(entry);
        }
    }

    public static void updateSessionByAlbumPushSuccess(long gid) {
        touchGroupSession(gid, "相册有新的照片");
    }

    public static void updateSessionByFilePushSuccess(long gid) {
        touchGroupSession(gid, "文件柜有新的文件");
    }

    /**
     * Like comment pushes, this changes only CusDesc and CusDate, so the unread count does not
     * change.
     */
    private static void touchGroupSession(long gid, String desc) {
        AppSD sd = getGroupAppSd(gid);
        if (sd == null) return;
        sd.setCusDesc(desc);
        sd.setCusDate(new Date());
        getDao().insertOrReplace(sd);
        EventCenter.Session.postUpdateSessionEvent(sd);
    }
    //#endregion

    private static AppSDDao getDao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }
}
