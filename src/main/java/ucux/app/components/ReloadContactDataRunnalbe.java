package ucux.app.components;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ucux.app.biz.UserBiz;
import ucux.app.contact.addmanager.GroupReloadHelper;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.ExceptionUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

/**
 * Reloads the whole contact book from the server: group and member types and group permissions,
 * then every group the user is a member of (the school of a class with it) with its sub-groups and
 * members, which replace the local ones, then the friends. One shared instance runs one reload at
 * a time in the background; reloadContactBookSync runs it on the calling thread.
 */
public class ReloadContactDataRunnalbe implements Runnable {

    public interface OnContactRelaodListener {
        void onContactReloadBegin();

        void onContactReloadRunning(String msg);

        void onConactReloadSuccessed();

        void onConactReloadFailed(String erroMsg);
    }

    /**
     * Created lazily under the class lock by instance().
     */
    private static ReloadContactDataRunnalbe instance;

    private OnContactRelaodListener mListener;
    private boolean isRunning;

    public static synchronized ReloadContactDataRunnalbe instance() {
        if (instance == null) instance = new ReloadContactDataRunnalbe();
        return instance;
    }

    /** starts a reload unless one is running; the listener replaces the previous one */
    public synchronized void startRequest(OnContactRelaodListener listener) {
        // The listener is replaced even while a reload runs, so the new one hears the rest of that
        // reload.
        mListener = listener;
        if (isRunning) return;
        isRunning = true;
        TheadPoolManager.getInstance().start(this);
    }

    /**
     * The running reload continues, and its events go nowhere.
     */
    public synchronized void clearListener() {
        mListener = null;
    }

    @Override
    public void run() {
        try {
            reloadContactBookSync(new OnContactRelaodListener() {
                @Override
                public void onContactReloadBegin() {
                    // Reads the field once, so a clearListener between the check and the call
                    // cannot cause a NullPointerException.
                    OnContactRelaodListener l = mListener;
                    if (l != null) l.onContactReloadBegin();
                }

                @Override
                public void onContactReloadRunning(String msg) {
                    OnContactRelaodListener l = mListener;
                    if (l != null) l.onContactReloadRunning(msg);
                }

                @Override
                public void onConactReloadSuccessed() {
                    OnContactRelaodListener l = mListener;
                    if (l != null) l.onConactReloadSuccessed();
                }

                @Override
                public void onConactReloadFailed(String erroMsg) {
                    OnContactRelaodListener l = mListener;
                    if (l != null) l.onConactReloadFailed(erroMsg);
                }
            });
        } finally {
            // Reset even after a failure, so the next startRequest can start a reload.
            synchronized (this) {
                isRunning = false;
            }
        }
    }

    /**
     * The reload itself, blocking (not on the main thread). The listener may be null.
     *
     * @return false when it failed (the listener hears why)
     */
    public static boolean reloadContactBookSync(OnContactRelaodListener listener) {
        try {
            if (listener != null) listener.onContactReloadBegin();
            running(listener, "正在同步群组类型和身份类型...");
            SnsApi.updateGroupTypeAsync().toBlocking().first();
            SnsApi.updateMemberTypeAsync().toBlocking().first();
            SnsApi.updateGroupPermissionsAsync().toBlocking().first();

            running(listener, "正在获取我的群组...");
            // status 3: members whatever their registration status
            List<MemberRelateApiModel> myMembers = SnsApi.getMyMembersAsync(3).toBlocking().first();
            // Drops repeated GIDs but keeps the server's order. The progress total counts distinct
            // groups.
            Set<Long> gids = new LinkedHashSet<>();
            if (myMembers != null) {
                for (MemberRelateApiModel m : myMembers) gids.add(m.GID);
            }

            // All local groups and members go before any is reloaded. A failure partway leaves
            // only those reloaded so far.
            DBManager.instance().getDaoSession().getGroupsDao().deleteAll();
            DBManager.instance().getDaoSession().getMemberDao().deleteAll();
            Set<Long> loaded = new LinkedHashSet<>();
            int i = 0;
            for (Long gid : gids) {
                i++;
                // i counts every GID, skipped ones included, e.g. "(2/5)" for the second of five.
                running(listener, String.format("正在获取群组信息(%d/%d)...", i, gids.size()));
                // Skips a group already reloaded as the parent of an earlier one.
                if (loaded.contains(gid)) continue;
                GroupReloadHelper.reloadGroupSync(gid);
                loaded.add(gid);
                Groups group = GroupsBiz.queryGroups(gid);
                // PGID > 0 means the group has a parent (the school of a class). It is read from
                // the just-reloaded local data, and each parent is reloaded once.
                if (group != null && group.getPGID() > 0 && !loaded.contains(group.getPGID())) {
                    GroupReloadHelper.reloadGroupSync(group.getPGID());
                    loaded.add(group.getPGID());
                }
            }

            running(listener, "正在获取好友...");
            UserBiz.getUserFriendsSync();

            // Announced only after groups, members and friends have all loaded.
            EventCenter.ContactEvent.updateContactEvent();
            if (listener != null) listener.onConactReloadSuccessed();
            return true;
        } catch (Exception e) {
            if (listener != null) listener.onConactReloadFailed(ExceptionUtil.getMessage(e));
            return false;
        }
    }

    private static void running(OnContactRelaodListener listener, String msg) {
        if (listener != null) listener.onContactReloadRunning(msg);
    }
}
