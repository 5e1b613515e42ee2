/*
 * Builds the Sns server URLs for groups, sends a few group request POSTs through Volley, and reads
 * and writes the local Groups table through the DAO session that DBManager holds. Success handlers
 * post contact events through EventCenter so contact screens refresh. createGroupMemberAsync also
 * stores the member the server returns through MemberBiz and drives a loading dialog until the
 * request ends. Local lists are sorted by PY, and deleting a group can also remove its members
 * through MemberBiz.
 */
package ucux.app.biz;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.UXApp;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.dao.GroupsDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.SearchGroupScene;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;

/**
 * Groups (schools, classes, social groups): the Groups table and the Sns URLs about groups.
 */
public class GroupBiz {

    //#region urls
    public static String getGroupUrl(long gid) {
        // Each builder appends its query to a relative Sns path and lets PBBiz.getSnsCompleteUrl
        // turn it into the full URL, always passing true as the second argument.
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroup?gid=" + gid, true);
    }

    public static String getGroupInfoUrl(long gid) {
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupInfo?gid=" + gid, true);
    }

    public static String getSubGroupsUrl(long pgid) {
        return PBBiz.getSnsCompleteUrl("/Sns/GetSubGroups?gid=" + pgid, true);
    }

    /**
     * Returns a URL, like the other builders in this region.
     */
    public static String getGroupByCardNo(long cardNo) {
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupByCardNo?cardNo=" + cardNo, true);
    }

    public static String getUpdateGroupUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/UpdateGroup", true);
    }

    public static String getCheckInCodeUrl(long gid, String inCode) {
        // The values are formatted straight into the query: gid 5 and inCode "abc" give
        // /Sns/CheckGroupInCode?gid=5&inCode=abc before completion.
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/CheckGroupInCode?gid=%d&inCode=%s", gid, inCode), true);
    }

    public static String getJoinGroupByCode(long gid, String inCode) {
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/JoinGroupByCode?gid=%d&inCode=%s", gid, inCode), true);
    }

    public static String getJoinGroupUrl(long gid) {
        return PBBiz.getSnsCompleteUrl("/Sns/ApplyJoinGroup?gid=" + gid, true);
    }

    public static String getExitGroupUrl(long gid) {
        return PBBiz.getSnsCompleteUrl("/Sns/ExitGroup?gid=" + gid, true);
    }

    public static String getInviteJoinGroupUrl(long gid, String msg) throws java.io.UnsupportedEncodingException {
        // A null msg becomes an empty parameter. Any other msg is URL-encoded as UTF-8, so "hi
        // there" is sent as hi+there. URLEncoder declares UnsupportedEncodingException, so callers
        // must handle it.
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/InviteJoinGroup?gid=%d&msg=%s", gid, msg == null ? "" : java.net.URLEncoder.encode(msg, "utf-8")), true);
    }

    public static String getConfirmGroupsUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetConfirmGroupRequests", true);
    }

    public static String getUserGroupRequestUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetUserGroupRequests", true);
    }

    public static String getRecommdGroupsUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetRecommendGroups", true);
    }

    public static String getGroupsByKeywordsUrl(SearchGroupScene scene, String keywords, int pageIndex) throws java.io.UnsupportedEncodingException {
        // scene is sent as its numeric value, and keywords is URL-encoded as UTF-8. A null
        // keywords makes URLEncoder.encode throw. pageIndex is passed as given.
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/GetGroupsByKeyword?scene=%d&keyword=%s&pageIndex=%d",
                scene.getValue(), java.net.URLEncoder.encode(keywords, "utf-8"), pageIndex), true);
    }
    //#endregion

    //#region requests
    public static void confirmUserGroupRequestAsync(long reqId, final PBBiz.OnBizSuccessNotify notify, Response.ErrorListener errorListener) {
        // The request id goes in the query string, and the POST body is an empty string.
        String url = PBBiz.getSnsCompleteUrl("/Sns/ConfirmUserGroupRequest?reqID=" + reqId, true);
        VolleyUtil.addToQueue(UXApp.instance(), new APIRequest(Request.Method.POST, url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                // The reply's content is not read. The contact update event is posted before the
                // optional caller notification, so the refresh starts before the caller reacts.
                EventCenter.ContactEvent.updateContactEvent();
                if (notify != null) notify.OnSuccessNotify();
            }
        }, errorListener));
    }

    public static void rejectUserGroupRequestAsync(long reqId, Response.Listener<APIResult> listener, Response.ErrorListener errorListener) {
        String url = PBBiz.getSnsCompleteUrl("/Sns/RejectUserGroupRequest?reqID=" + reqId, true);
        // The caller's listener is passed straight through, so no contact event is posted for
        // rejections.
        VolleyUtil.addToQueue(UXApp.instance(), new APIRequest(Request.Method.POST, url, "", listener, errorListener));
    }

    public static void rejectGroupInviteAsync(long reqId, Response.Listener<APIResult> listener, Response.ErrorListener errorListener) {
        String url = PBBiz.getSnsCompleteUrl("/Sns/RejectGroupInvite?reqID=" + reqId, true);
        VolleyUtil.addToQueue(UXApp.instance(), new APIRequest(Request.Method.POST, url, "", listener, errorListener));
    }

    /**
     * Adds the member to the group on the server, stores it and closes the activity.
     */
    public static void createGroupMemberAsync(final Activity activity, Member member, long gid) {
        // The same dialog is handed to every ending (success, a thrown exception, or a Volley
        // error), so each path closes the loading state.
        final SweetAlertDialog dialog = AppUtil.showLoading(activity, "正在提交,请稍后...");
        String url = PBBiz.getSnsCompleteUrl("/Sns/AddGroupMember?gid=" + gid, true);
        // The member is serialized with fastjson as the POST body, and the reply is parsed into a
        // Member.
        APITRequest<Member> request = new APITRequest<Member>(Request.Method.POST, url, JSON.toJSONString(member), Member.class,
                new Response.Listener<Member>() {
                    @Override
                    public void onResponse(Member response) {
                        try {
                            // A null reply skips the local save but still posts the event and
                            // finishes the activity.
                            if (response != null) MemberBiz.saveMember(response);
                            EventCenter.ContactEvent.updateContactEvent();
                            AppUtil.toSuccessAndFinish(activity, dialog, "添加成功。");
                        } catch (Exception e) {
                            // A failure while saving or finishing is shown through the dialog
                            // instead of escaping the Volley callback.
                            AppUtil.toError(dialog, e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        // Queued with the activity as the context, where the other requests here use
        // UXApp.instance().
        VolleyUtil.addToQueue(activity, request);
    }
    //#endregion

    //#region local
    public static List<Groups> getHomeGroups() {
        // Home groups are rows that match either condition: Level 1 or no parent (PGID 0). They
        // are sorted by Level first and then by PY within each level.
        return getDao().queryBuilder()
                .whereOr(GroupsDao.Properties.Level.eq(1), GroupsDao.Properties.PGID.eq(0))
                .orderAsc(GroupsDao.Properties.Level, GroupsDao.Properties.PY).list();
    }

    public static List<Groups> getSubGroups(long pgid) {
        return getDao().queryBuilder().where(GroupsDao.Properties.PGID.eq(pgid))
                .orderAsc(GroupsDao.Properties.PY).list();
    }

    /**
     * Sub-groups of a type; a type of 0 or less means all of them.
     */
    public static List<Groups> getSubGroups(long pgid, long gtypeId) {
        // A gtypeId of 0 or below falls back to every child of pgid. For example, (pgid 3, gtypeId
        // 0) returns all groups whose PGID is 3.
        if (gtypeId <= 0) return getSubGroups(pgid);
        return getDao().queryBuilder()
                .where(GroupsDao.Properties.PGID.eq(pgid), GroupsDao.Properties.GTypeID.eq(gtypeId))
                .orderAsc(GroupsDao.Properties.PY).list();
    }

    /**
     * Schools and classes name their members "students"; other groups don't show that tab.
     */
    public static boolean isShowStudentTab(Groups group) {
        // A null group gives false.
        return group != null && (ucux.biz.GroupsBiz.isSchool(group) || ucux.biz.GroupsBiz.isClass(group));
    }

    public static void saveGroup(Groups group) {
        saveGroup(group, false);
    }

    public static void saveGroup(Groups group, boolean activeEvent) {
        if (group == null) return;
        // insertOrReplace overwrites the stored row with the same key, so saving a group again
        // updates it instead of duplicating it.
        getDao().insertOrReplace(group);
        if (activeEvent) EventCenter.ContactEvent.updateContactListByGroupChangedEvent(group);
    }

    public static void saveGroupsLocal(List<Groups> groups) {
        // A null or empty list does nothing. Otherwise all groups are written in one transaction.
        if (groups != null && groups.size() > 0) getDao().insertOrReplaceInTx(groups);
    }

    /**
     * Removes the group; withMembers also removes its members.
     */
    public static void deleteGroups(long gid, boolean withMembers) {
        getDao().queryBuilder().where(GroupsDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        // MemberBiz.deleteMember(gid) removes every member row of the group and clears the DAO
        // session.
        if (withMembers) MemberBiz.deleteMember(gid);
    }
    //#endregion

    private static GroupsDao getDao() {
        // Fetched from DBManager on every call instead of being kept in a field.
        return DBManager.instance().getDaoSession().getGroupsDao();
    }
}
