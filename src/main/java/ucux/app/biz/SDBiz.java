package ucux.app.biz;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ucux.app.managers.uri.UriResolver;
import ucux.entity.dao.AppSDDao;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.GroupSD;
import ucux.enums.SDType;
import ucux.lib.UxException;
import ucux.mgr.db.DBManager;

/**
 * Session lists for the message tab and the notice senders, over the AppSD table.
 */
public class SDBiz {

    /**
     * Builds a paged URL; pageIndex and pageSize are passed through unchanged.
     */
    public static String getInitGroupSDs(int pageSize, int pageIndex) {
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/GetGroupSDs?pageSize=%d&pageIndex=%d", pageSize, pageIndex), true);
    }

    /**
     * Stores the group sessions listed at sign-in, keeping the local pin and unread count.
     */
    public static void saveGroupSDApiModels(List<GroupSD> groupSDs) {
        if (groupSDs == null) return;
        AppSDDao dao = getDao();
        List<AppSD> sds = new ArrayList<>(groupSDs.size());
        for (GroupSD groupSD : groupSDs) {
            AppSD sd = groupSD.getSD();
            // Entries without a session are skipped.
            if (sd == null) continue;
            // Only the pin (SNO) and unread count survive from the stored row. Every other field
            // comes from the server.
            AppSD old = dao.load(sd.getSDID());
            if (old != null) {
                sd.setSNO(old.getSNO());
                sd.setUnReadCnt(old.getUnReadCnt());
            }
            sds.add(sd);
        }
        // All sessions are written in one transaction.
        dao.insertOrReplaceInTx(sds);
    }

    /**
     * All sessions of the message tab: pinned first (highest SNO), then the latest. A saved group
     * chat that 删除 kept with its description emptied is left out until it gets one again.
     */
    public static List<AppSD> getUxAppSDs() {
        // Every non-PM session passes. A PM session passes only if its Desc is null or non-empty.
        // Rows are sorted by SNO descending, then Date descending.
        return getDao().queryBuilder()
                .whereOr(AppSDDao.Properties.SDType.notEq(SDType.PM.getValue()), AppSDDao.Properties.Desc.isNull(), AppSDDao.Properties.Desc.notEq(""))
                .orderDesc(AppSDDao.Properties.SNO, AppSDDao.Properties.Date).list();
    }

    public static List<AppSD> getMsgAppSDs() {
        return getUxAppSDs();
    }

    public static List<AppSD> getPMGroupSdsWithoutMP() {
        return getDao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.PM.getValue()))
                .orderDesc(AppSDDao.Properties.Date).list();
    }

    public static AppSD getAppSDByGid(long gid) {
        return SessionBiz.getGroupAppSd(gid);
    }

    /**
     * The notice sessions of the groups where the user may send notices of the type.
     */
    public static List<AppSD> getAppSdListCanSend(int infoType) {
        // Permission is checked in memory, one ContactsBiz call per notice session, and the SNO
        // and date order is kept.
        List<AppSD> all = getDao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.Info.getValue()))
                .orderDesc(AppSDDao.Properties.SNO, AppSDDao.Properties.Date).list();
        List<AppSD> result = new ArrayList<>();
        for (AppSD sd : all) {
            if (ContactsBiz.canSendInfoInGroup(sd.getBID(), infoType)) result.add(sd);
        }
        return result;
    }

    public static void delete(AppSD sd) {
        getDao().delete(sd);
    }

    public static void deleteAPPSDbyUID(long bid, long sdType) {
        getDao().queryBuilder().where(AppSDDao.Properties.BID.eq(bid), AppSDDao.Properties.SDType.eq(sdType))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the entity cache, so the whole DaoSession cache is cleared.
        DBManager.instance().getDaoSession().clear();
    }

    /**
     * Runs the command of a custom session (a UX link or a web address).
     */
    public static void handleMessageCmd(FragmentActivity activity, int cmdType, String cmd) throws UxException {
        // An empty command throws before the resolver runs.
        if (TextUtils.isEmpty(cmd)) throw new UxException("无效的操作。");
        UriResolver.INSTANCE.resolver(activity, cmd);
    }

    private static AppSDDao getDao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }
}
