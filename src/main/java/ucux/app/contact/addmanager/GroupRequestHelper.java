/*
 * Handles agreeing to or rejecting a user's pending request: a group invite, a join request to a
 * group, an application to a group PM session, or an application to follow a room. agreeRequest
 * and rejectRequest pick a handler from the request scene. Each handler shows a loading dialog and
 * sends a Volley request. On success it writes the new status to the local request store and posts
 * an update event; on failure it shows the error and may delete the stored request through
 * handleVolleyError. Accepting an invite first needs the group, taken from the listener or
 * fetched, and then branches on the group's join mode.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.PBBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.UserBiz;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.ApiException;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.pm.PMSMembers;
import ucux.enums.JoinGroupMode;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.manager.EventCenter;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

/**
 * Unchecked warnings come from passing raw Class variables into the typed APITRequest
 * constructors.
 */
@SuppressWarnings("unchecked")
public class GroupRequestHelper {

    /**
     * Caller hooks for the invite flow. getGroups returns an already-loaded group, or null to
     * force a fetch; getGroupBack receives the fetched group; getEventCode is handed to the
     * member-add helper; inCodeBack receives the typed invite code before it is checked.
     */
    public interface IGroupRequestListener{
        void getGroupBack(Groups g);
        Groups getGroups();
        int getEventCode();
        void inCodeBack(String inCode);
    }

    /**
     * Picks one of four agree handlers from getReqScene; any other scene does nothing. Only the
     * invite branch uses the listener. Exceptions thrown while a handler starts are caught and
     * ignored, so the caller gets no result from this method.
     */
    public static void agreeRequest(final Activity context, final UserRequest request, final IGroupRequestListener listener) {
        try {
            int scene = request.getReqScene();
            if (scene == UserRequestScene.JoinGroupInvite.getValue())
            {
                agreeJoinInviate(context,request, listener);
            }
            else if (scene == UserRequestScene.JoinGroupRequest.getValue())
            {
                agreeJoinGroup(context,request);
            }
            else if (scene == UserRequestScene.ApplyGrpPMS.getValue())
            {
                agreeJoinPMGroup(context,request);
            }
            else if (scene == UserRequestScene.ApplyRoomFollow.getValue()) {
                agreeJoinRoom(context,request);
            }
        }catch (Exception ex){
        }
    }

    /**
     * Uses the group from listener.getGroups when there is one. Otherwise it fetches the group's
     * info by the request's BID behind a loading dialog and then goes on to agreeJoinInvite. A
     * fetch error is shown on that dialog and the flow stops there.
     */
    public static void agreeJoinInviate(final Activity context, final UserRequest request, final IGroupRequestListener listener){
        Groups mGroups=listener.getGroups();
        if(mGroups==null) {
            long gid=request.getBID();
            String url = GroupBiz.getGroupInfoUrl(gid);
            Class c = Groups.class;
            final SweetAlertDialog dialog = AppUtil.showLoading(context, "准备信息中...");
            APITRequest<Groups> apitRequest = new APITRequest<Groups>(
                    url,
                    null,
                    c,
                    new Response.Listener<Groups>() {
                        @Override
                        public void onResponse(Groups response) {
                            try {
                                // The fetched group goes to the listener before the join step
                                // starts, and both receive the same object.
                                listener.getGroupBack(response);
                                agreeJoinInvite(context,request,response,listener);
                                // The loading dialog is dismissed only after the join branch has
                                // started. If that branch throws, the dialog shows the error
                                // instead.
                                dialog.dismiss();
                            } catch (Exception ex) {
                                AppUtil.toError(dialog, ex);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });

            VolleyUtil.start(context, apitRequest);
        }else {
            agreeJoinInvite(context, request,mGroups, listener);
        }
    }

    /**
     * Branches on the group's join mode. Forbid shows a toast saying admins add members by hand.
     * Apply adds the current user right away. InviteCode asks for a code first. Any other mode
     * shows a generic failure toast. groups must be non-null because getJMode is called on it
     * directly.
     */
    public static void agreeJoinInvite(final Activity context, final UserRequest request,Groups groups, final IGroupRequestListener listener){
        int jMode=groups.getJMode();
        if(jMode== JoinGroupMode.Forbid.getValue()){
            AppUtil.showTostMsg(context,"该群组已设置为管理员手动添加。");
        }
        else if(jMode== JoinGroupMode.Apply.getValue()){
            // The member-add helper is given the listener's event code and the group. It adds the
            // current user by UID, phone number and name, all read from AppDataCache.
            GroupAddMemberActivity.GroupAddMemeberHelper addMember=new GroupAddMemberActivity.GroupAddMemeberHelper(
                    context, listener.getEventCode(), groups);
            addMember.addMemeber(
                    AppDataCache.instance().getUID(),
                    AppDataCache.instance().getUser().getTel(),
                    AppDataCache.instance().getUser().getName());
        }
        else if(jMode== JoinGroupMode.InviteCode.getValue()){
            joinByInCode(context,groups,listener);
        }
        else{
            AppUtil.showTostMsg(context,"未能正确处理请求。");
        }
    }

    /**
     * Shows an input dialog for the invite code. Confirming passes the text to the listener,
     * closes the dialog and checks the code on the server. Cancelling, or touching outside the
     * dialog, closes it with no call. No check is made here for empty input.
     */
    private static void joinByInCode(Activity mActivity, final Groups groups, final IGroupRequestListener listener){
        final InputAlertDialog dialog = new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                String inCode=dialog.getEditText();
                listener.inCodeBack(inCode);
                dialog.dismiss();
                checkInCodeAsync(mActivity,groups,inCode,listener);
            }
        });
        // Restricts the input keyboard to digits.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the check URL from the group's GID and the code. Any response that reaches the
     * success listener counts as a valid code, because the APIResult body is not read. That
     * response starts the same member-add step as the Apply mode. The request is queued with the
     * application instance, not the activity.
     */
    protected static void checkInCodeAsync(final Activity mActivity, final Groups mGroup, String inCode, final IGroupRequestListener listener) {
        final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在校验验证码...");

        String url= GroupBiz.getCheckInCodeUrl(mGroup.getGID(), inCode);
        APIRequest request = new APIRequest(url, null, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                	GroupAddMemberActivity.GroupAddMemeberHelper addMember=new GroupAddMemberActivity.GroupAddMemeberHelper(
                			mActivity, listener.getEventCode(), mGroup);
                	addMember.addMemeber(
                			AppDataCache.instance().getUID(),
                			AppDataCache.instance().getUser().getTel(),
                			AppDataCache.instance().getUser().getName());
                    dialog.dismiss();
                    // The toast tells the user to complete their personal information, which the
                    // member-add step then collects.
                    AppUtil.showTostMsg(mActivity,"验证码校验成功，请补全个人信息");
                } catch (Exception ex) {
                    AppUtil.toError(dialog, ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });

        VolleyUtil.start(UXApp.instance(), request);
    }


    /**
     * Mirrors agreeRequest for rejection and uses the same four scenes. Unknown scenes and
     * exceptions are ignored.
     */
    public static void rejectRequest(final Context context, final UserRequest request) {
        try {
            int scene = request.getReqScene();
            if (scene == UserRequestScene.JoinGroupInvite.getValue()) {
                rejectGroupInvite(context, request);
            } else if (scene == UserRequestScene.JoinGroupRequest.getValue()) {
                rejectJoinGroup(context, request);
            } else if (scene == UserRequestScene.ApplyGrpPMS.getValue()) {
                rejectJoinPMGroup(context, request);
            } else if (scene == UserRequestScene.ApplyRoomFollow.getValue()) {
                rejectJoinRoom(context, request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on an ApiException whose APIResult has Ret 5 and ErrCode 1. In that case the
     * request is removed from local storage and an update is posted, so request lists drop it.
     * Every other error leaves the stored request as it was.
     */
    public static void handleVolleyError(VolleyError error, final UserRequest request) {
        try {
            if (error instanceof ApiException) {
                ApiException aException = (ApiException) error;
                if (aException.getApiResult() != null && aException.getApiResult().getRet() == 5 && aException.getApiResult().getErrCode() == 1) {
                    UserBiz.delUserRequestLocal(request);
                    EventCenter.Session.postUpdateUserRequest();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Confirms the join request by ReqID through GroupBiz. On success it closes the dialog, marks
     * the request Agree, saves or replaces it locally and posts the update event.
     */
    private static void agreeJoinGroup(final Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");

        GroupBiz.confirmUserGroupRequestAsync(
                request.getReqID(),
                new PBBiz.OnBizSuccessNotify() {
                    @Override
                    public void OnSuccessNotify() {
                        try {
                            dialog.dismiss();
                            // The status is written to the caller's own request object before it
                            // is saved, so the caller sees the change without reloading.
                            request.setStatus(UserRequestStatus.Agree.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is shown before handleVolleyError may remove the stored
                        // request.
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });
    }

    /**
     * Same flow as agreeJoinGroup, but it calls the reject API and stores the Reject status.
     */
    private static void rejectJoinGroup(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");

        GroupBiz.rejectUserGroupRequestAsync(
                request.getReqID(),
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        try {
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Reject.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });
    }

    /*
     * 邀请码入群
     */

    public static void agreeInviteByCodeAsync(
            final Activity mActivity,
            final Groups groups, Member member, String inCode, final UserRequest uRequest) {

        // Joins a group with an invite code. The member is serialized as the JSON body and posted
        // to the join-by-code URL built from GID and code. On success the request is marked Agree,
        // and the local group data is then reloaded behind the same dialog.
        String url = GroupBiz.getJoinGroupByCode(groups.getGID(), inCode);
        String jsonString = JSON.toJSONString(member);

        final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理,请稍后...");

        APIRequest request = new APIRequest(url, jsonString, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    // The dialog stays open with a syncing message while the reload runs.
                    dialog.setContentText("加入群组成功，正在同步数据...");
                    // The request is stored as Agree before the reload, so a reload failure still
                    // leaves it agreed.
                    uRequest.setStatus(UserRequestStatus.Agree.getValue());
                    UserBiz.saveUserRequestOrReplace(uRequest);
                    EventCenter.Session.postUpdateUserRequest();

                    // Company or school groups are reloaded from their parent id (PGID); every
                    // other group is reloaded from its own GID.
                    GroupReloadHelper helper = new GroupReloadHelper(
                            GroupsBiz.isCompanyOrSchool(groups) ? groups.getPGID()
                                    : groups.getGID());
                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                        @Override
                        public void onSuccess() {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onError(Exception oe) {
                            AppUtil.toError(dialog, oe);
                        }

                        @Override
                        public void onGroupsLoading() {
                        }

                        @Override
                        public void onMembersLoading() {
                        }
                    });
                    helper.reload();
                } catch (Exception ex) {
                    // ExceptionUtil.getMessage turns the exception into the text shown on the
                    // dialog, which is also done for Volley errors below.
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(ex));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(mActivity, request);
    }

    /*
     * 处理验证确认类型请求
     */

    public static void agreeGroupApplyInvite(final Context context, final UserRequest request, final Member member) {
        // Accepts an invite that needs verification. The request id goes into the Sns
        // JoinGroupByInvite URL, the member goes as the JSON body, and the server answers with a
        // Boolean.
        String url = PBBiz.getSnsCompleteUrl("/Sns/JoinGroupByInvite?requestid=" + request.getReqID(), true);
        String json = JsonUtil.toJson(member);

        Class c = Boolean.class;
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        APITRequest<Boolean> apiRequest = new APITRequest<Boolean>(
                url,
                json,
                c,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        try {
                            // false closes the dialog now; true keeps it open for the group reload
                            // below. In both cases the request is then stored as Agree. For false
                            // the flow ends there. For true the group is reloaded by BID, the
                            // dialog shows group and member progress, and it closes with an
                            // "update complete" toast.
                            if (!response) {
                                dialog.dismiss();
                            }
                            request.setStatus(UserRequestStatus.Agree.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();

                            if (response) {
                                // The request's BID is used as the id of the group to reload.
                                GroupReloadHelper helper = new GroupReloadHelper(request.getBID());
                                helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        dialog.dismiss();
                                        AppUtil.showTostMsg(context, "更新完成.");
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        AppUtil.toError(dialog, e);
                                    }

                                    @Override
                                    public void onGroupsLoading() {
                                        dialog.setContentText("正在获取群组信息...");
                                    }

                                    @Override
                                    public void onMembersLoading() {
                                        dialog.setContentText("正在获取成员信息...");
                                    }
                                });
                                helper.reload();
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });

        VolleyUtil.start(context, apiRequest);
    }

    /*
     * 处理邀请
     */

    private static void rejectGroupInvite(Context context, final UserRequest request) {
        // Rejects a group invite by ReqID, then stores Reject and posts the update. Errors go
        // through the same removal check as the other handlers.
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        GroupBiz.rejectGroupInviteAsync(request.getReqID(),
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        try {
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Reject.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        handleVolleyError(error, request);
                    }
                });
    }


    /*
     * 关注班群
     */
    private static void agreeJoinRoom(Context context, final UserRequest request) {
        // Approves a room follow application by passing the room's BID, the ReqID and pass=true to
        // approveFollowAsync. The returned Follow is not used; only the status change is stored.
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        FBlogBiz.approveFollowAsync(
                request.getBID(), request.getReqID(), true,
                new Response.Listener<Follow>() {
                    @Override
                    public void onResponse(Follow response) {
                        try {
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Agree.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });
    }

    /**
     * Same call as agreeJoinRoom with pass=false, which stores the Reject status.
     */
    private static void rejectJoinRoom(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        FBlogBiz.approveFollowAsync(
                request.getBID(), request.getReqID(), false,
                new Response.Listener<Follow>() {
                    @Override
                    public void onResponse(Follow response) {
                        try {
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Reject.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });
    }


    /*
     * 群讨论加群处理
     */

    private static String getApproveGrpPMUrl(long pmsID, long reqID, boolean pass) {
        // %d and %b write the numbers and the flag as text. For example, pmsID 12, reqID 34 and
        // pass true give "/PM/ApproveGrpPMSMember?pmsID=12&reqID=34&pass=true".
        // PBBiz.getPMCompleteUrl then completes this path into the full URL.
        String relateUrl = String.format("/PM/ApproveGrpPMSMember?pmsID=%d&reqID=%d&pass=%b", pmsID, reqID, pass);

        String url = PBBiz.getPMCompleteUrl(relateUrl, true);
        return url;
    }

    /**
     * Approves a PM session member application using the session id in BID. The request body is an
     * empty string.
     */
    private static void agreeJoinPMGroup(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        String url = getApproveGrpPMUrl(request.getBID(), request.getReqID(), true);

        APITRequest<PMSMembers> apitRequest = new APITRequest<PMSMembers>(
                url, "", PMSMembers.class,
                new Response.Listener<PMSMembers>() {
                    @Override
                    public void onResponse(PMSMembers response) {
                        try {
                            dialog.dismiss();
                            // A non-null PMSMembers reply updates the local session membership. A
                            // null reply skips that step, but the request is still marked Agree.
                            if (response != null) {
                                PMBiz.updataPmsMember(response);
                            }
                            request.setStatus(UserRequestStatus.Agree.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        GroupRequestHelper.handleVolleyError(error, request);
                    }
                });

        VolleyUtil.start(context, apitRequest);
    }

    /**
     * Sends the same approval URL with pass=false. Any PMSMembers reply is ignored, and only the
     * Reject status is stored.
     */
    private static void rejectJoinPMGroup(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        String url = getApproveGrpPMUrl(request.getBID(), request.getReqID(), false);

        APITRequest<PMSMembers> apitRequest = new APITRequest<PMSMembers>(
                url, "", PMSMembers.class,
                new Response.Listener<PMSMembers>() {
                    @Override
                    public void onResponse(PMSMembers response) {
                        try {
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Reject.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                        handleVolleyError(error, request);
                    }
                });

        VolleyUtil.start(context, apitRequest);
    }
}
