package ucux.app.contact.addmanager;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.RequestFuture;

import java.util.List;

import ucux.app.UXApp;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.PageSyncRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.manager.EventCenter;
import ucux.pb.PageViewModel;

/**
 * Reloads one group from the server into the local contact book, in the background: the group
 * (gone on the server: removed locally with its members), its sub-groups, then all the members
 * (sub-groups included), which replace the local ones. The listener hears each step on the main
 * thread.
 */
public class GroupReloadHelper {

    public interface OnGroupReloadCallBack {
        void onSuccess();

        void onMembersLoading();

        void onGroupsLoading();

        void onError(Exception e);
    }

    private final long gid;
    private OnGroupReloadCallBack mListener;
    /**
     * Callbacks are posted to the main looper, so the listener may touch views even though the
     * work runs on a pool thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GroupReloadHelper(long gid) {
        this.gid = gid;
    }

    public void setListener(OnGroupReloadCallBack listener) {
        mListener = listener;
    }

    public void reload() {
        // Runs on a pool thread because the requests below block on futures.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    reloadSync();
                    // Success is posted only if every step returned; any exception from any step
                    // is posted as an error instead.
                    post(0, null);
                } catch (Exception e) {
                    post(3, e);
                }
            }
        });
    }

    private void reloadSync() throws Exception {
        post(1, null);
        List<Groups> subGroups = reloadGroupsSync(gid);
        // Null means the group is gone from the server and was removed locally; members are
        // skipped, and success is still reported.
        if (subGroups != null) {
            post(2, null);
            reloadMembersSync(gid, subGroups);
        }
        // The contact change is fired whether the group was refreshed or removed.
        EventCenter.ContactEvent.updateContactEvent();
    }

    /**
     * Reloads one group and its sub-groups and members into the local contact book (blocking; not
     * on the main thread). A group gone from the server is removed locally with its members.
     */
    public static void reloadGroupSync(long gid) throws Exception {
        List<Groups> subGroups = reloadGroupsSync(gid);
        if (subGroups != null) reloadMembersSync(gid, subGroups);
    }

    /** saves the group and its sub-groups; null when the group is gone */
    private static List<Groups> reloadGroupsSync(long gid) throws Exception {
        RequestFuture<Groups> gFuture = RequestFuture.newFuture();
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<Groups>(GroupBiz.getGroupUrl(gid), null, Groups.class, gFuture, gFuture));
        // Blocks until the response arrives; a failed request throws from get, which ends the
        // whole reload.
        Groups group = gFuture.get();
        if (group == null) {
            GroupBiz.deleteGroups(gid, true);
            return null;
        }
        GroupBiz.saveGroup(group);

        RequestFuture<List<Groups>> sFuture = RequestFuture.newFuture();
        VolleyUtil.addToQueue(UXApp.instance(), new APIListTRequest<Groups>(GroupBiz.getSubGroupsUrl(gid), null, Groups.class, sFuture, sFuture));
        List<Groups> subGroups = sFuture.get();
        GroupBiz.saveGroupsLocal(subGroups);
        // Never null for a group that still exists, so the member step can loop over it without
        // checking.
        return subGroups == null ? new java.util.ArrayList<Groups>() : subGroups;
    }

    /** replaces the local members of the group and its sub-groups with the server's */
    private static void reloadMembersSync(final long gid, List<Groups> subGroups) throws Exception {
        List<Member> members = new PageSyncRequest<Member>(new PageSyncRequest.PageRequestListener() {
            @Override
            public String getPageUrl(int pageSize, int pageIndex) {
                return MemberBiz.getMembersUrl(gid, pageSize, pageIndex, true);
            }
        }, new TypeReference<PageViewModel<Member>>() {
        }).getPagesSync(500, 1);
        // The members of the group and of every sub-group are removed, then replaced by the
        // downloaded list.
        MemberBiz.deleteMember(gid);
        for (Groups sub : subGroups) MemberBiz.deleteMember(sub.getGID());
        MemberBiz.saveMembersOneByOne(members);
    }

    /** 0 success, 1 groups loading, 2 members loading, 3 error */
    private void post(final int what, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (what == 0) mListener.onSuccess();
                else if (what == 1) mListener.onGroupsLoading();
                else if (what == 2) mListener.onMembersLoading();
                else mListener.onError(e);
            }
        });
    }
}
