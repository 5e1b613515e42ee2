/*
 * Shows one group-related user request passed in the intent, with a header for the user, group,
 * group chat or room it concerns, plus agree/reject buttons while a decision is still open.
 * onCreate reads the request. initTopUiValue then picks the header subject from the request scene,
 * records it in topType and starts one asynchronous fetch; that fetch's callback fills the header
 * through setTopSuccess or setTopFailed. initOtherViews chooses between the buttons and a status
 * line, and runs again on each "UPDATE_USER_REQUEST" event. The fetched entity field is what the
 * header click and the agree action read later, so it stays null until that fetch succeeds.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ms.view.RoundImageView;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.UserBiz;
import ucux.app.circle.RoomDetailActivity;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.addmanager.GroupRequestHelper;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.entity.session.pm.PMSessionResult;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.util.DateFormater;

public class GroupNotifyItemDetialActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private static final String TAG = "GroupNotifyActivity";
    RoundImageView headImg;
    TextView tvName, tvDesc, tvInviteDesc, tvTime, tvStatus, tvAgree, tvReject;
    LinearLayout btnLayout;

    UserRequest mUserRequest;
    Groups mGroups;
    User mUser;
    Room mRoom;
    PMSessionResult mPmSession;

    /**
     * Header subject kinds chosen by initTopUiValue. topType stays 0 when the scene matches no
     * branch: the header keeps its layout defaults and onTopAttrClick does nothing.
     */
    private static final int TOP_TYPE_USER = 1;
    private static final int TOP_TYPE_GROUP = 2;
    private static final int TOP_TYPE_GRPPM = 3;
    private static final int TOP_TYPE_ROOM = 4;
    private int topType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mUserRequest = (UserRequest) getIntent().getSerializableExtra("extra_data");
            setContentView(R.layout.activity_group_join_invite);
            applyThemeColorStatusBar();
            // Views must be bound before the two init calls, because those calls write to the
            // views and read mUserRequest. Any exception along the way, including one from a
            // missing request extra, ends in the load-error screen.
            findViews();
            initTopUiValue();
            initOtherViews();
            // Registered last, so updateListData can only run once the views and the request are
            // in place; onDestroy removes the registration.
            AppUtil.registEventBus(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("加群邀请");
        findViewById(R.id.rl_head_attr).setOnClickListener(this);
        headImg = (RoundImageView) findViewById(R.id.head_img);
        tvName = (TextView) findViewById(R.id.tv_group_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvInviteDesc = (TextView) findViewById(R.id.tv_ivite_desc);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvReject = (TextView) findViewById(R.id.tv_reject);
        tvAgree.setOnClickListener(this);
        tvReject.setOnClickListener(this);
        btnLayout = (LinearLayout) findViewById(R.id.lot_btn);
    }

    private void initOtherViews(){
        UserRequestScene uScene= mUserRequest.getRequestScene();
        // Only these four scenes can show agree/reject or a result; every other scene hides both
        // the buttons and the status line.
        if(uScene==UserRequestScene.JoinGroupInvite
                || uScene==UserRequestScene.JoinGroupRequest
                || uScene==UserRequestScene.ApplyGrpPMS
                ||uScene==UserRequestScene.ApplyRoomFollow ){
            if(mUserRequest.getRequestStatus()== UserRequestStatus.Normal) {
                //未审批的才显示按钮.

                btnLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
            } else {
                btnLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Any status other than Normal or Agree is shown as rejected.
                if (mUserRequest.getRequestStatus() == UserRequestStatus.Agree) {
                    tvStatus.setText("已同意该请求");
                } else {
                    tvStatus.setText("已拒绝该请求");
                }
            }
        } else {
            btnLayout.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
    }

    private void initTopUiValue() {
        // Branches are tested in order and the first match wins. Every branch passes the request's
        // BID as the ID to load, so BID names a user, group, group chat session or room depending
        // on the scene.
        UserRequestScene uScene = mUserRequest.getRequestScene();
        if(uScene == UserRequestScene.JoinGroupNotify || uScene == UserRequestScene.RejectGroupInvite
                ||uScene==UserRequestScene.JoinGroupRequest
                ||uScene==UserRequestScene.ApplyGrpPMS
                ||uScene==UserRequestScene.ApplyRoomFollow) {
            //获取用户信息
            long uid = mUserRequest.getBID();
            topType=TOP_TYPE_USER;
            getUserAsync(uid);
        } else if(uScene==UserRequestScene.JoinGroupInvite
                ||uScene==UserRequestScene.RejectGroupInvite
                ||uScene==UserRequestScene.RejectGroupRequest
                ||uScene==UserRequestScene.ApproveGroupRequest) {
            long gid = mUserRequest.getBID();
            topType=TOP_TYPE_GROUP;
            getGroupAsync(gid);
        }else if(uScene==UserRequestScene.RejectGrpPMSApply
                ||uScene==UserRequestScene.ApproveGrpPMSApply){
            long pmsid = mUserRequest.getBID();
            topType=TOP_TYPE_GRPPM;
            getPMGroupAsync(pmsid);
        }else if(uScene==UserRequestScene.RejectRoomFollowApply
                ||uScene==UserRequestScene.ApproveRoomFollowApply){
            long roomId = mUserRequest.getBID();
            topType=TOP_TYPE_ROOM;
            getRoomAsync(roomId);
        }

        // These two fields come from the request itself, so they are set at once whatever the
        // fetch later returns.
        tvInviteDesc.setText(mUserRequest.getMsg());
        tvTime.setText(DateFormater.toFriendlyString(mUserRequest.getDate()));
    }

    private void getPMGroupAsync(long pmsid) {
        // A null session throws inside the try and falls back to setTopFailed, the same as a
        // network or result error.
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess,boolean reqFor) {
                try{
                    mPmSession=isSuccess;
                    setTopSuccess(R.drawable.skin_contact_groupchat,mPmSession.getPic(),mPmSession.getName(),mPmSession.getSessionDesc());
                }catch (Exception e){
                    setTopFailed(R.drawable.skin_contact_groupchat);
                }
                }
            @Override
            public void onResultError(Exception msg) {
                setTopFailed(R.drawable.skin_contact_groupchat);
            }

            @Override
            public void onError(Exception msg) {
                setTopFailed(R.drawable.skin_contact_groupchat);
            }
        });
    }

    private void getUserAsync(long uid) {
        String url = UserBiz.getUserInfoUrl(uid);
        // A null user throws inside the try, so it ends in the same placeholder header as a
        // request error.
        APITRequest<User> request = new APITRequest<>(url, null, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {
                    mUser = response;
                    setTopSuccess(R.drawable.skin_ph_avatar, mUser.getPic(), mUser.getName(), mUser.getDesc());
                } catch (Exception e) {
                    setTopFailed(R.drawable.skin_ph_avatar);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setTopFailed(R.drawable.skin_ph_avatar);
            }
        });
        VolleyUtil.start(this, request);
    }

    private void getGroupAsync(long gid) {
        String url = GroupBiz.getGroupInfoUrl(gid);
        APITRequest<Groups> request = new APITRequest<>(url, null, Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                // Unlike the other loaders, a null group leaves the header untouched. A loaded
                // group is also saved through GroupBiz after the header is filled; if that save
                // throws, the header is reset to the fallback.
                if (response != null) {
                    try {
                        mGroups = response;
                        setTopSuccess(R.drawable.placeholder_group, response.getPic(), response.getName(), response.getDesc());
                        GroupBiz.saveGroup(response, true);
                    } catch (Exception e) {
                        setTopFailed(R.drawable.placeholder_group);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setTopFailed(R.drawable.placeholder_group);
            }
        });
        VolleyUtil.start(this, request);
    }

    private void getRoomAsync(long roomId) {
        String url = FBlogBiz.getRoomUrl(roomId);
        // A null room throws inside the try and gives the fallback header, as a request error
        // does.
        APITRequest<Room> request = new APITRequest<>(url, null, Room.class, new Response.Listener<Room>() {
            @Override
            public void onResponse(Room response) {
                try {
                    mRoom = response;
                    setTopSuccess(R.drawable.placeholder_room, response.getPic(), response.getName(), response.getDesc());
                } catch (Exception e) {
                    setTopFailed(R.drawable.placeholder_room);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setTopFailed(R.drawable.placeholder_room);
            }
        });
        VolleyUtil.start(this, request);
    }

    private void setTopSuccess(int defId, String pic, String name, String des) {
        // defId doubles as the placeholder while the picture loads. An empty or null description
        // hides its row instead of leaving it blank.
        ImageLoader.load(pic, headImg, defId);
        tvName.setText(name);
        if(TextUtils.isEmpty(des)){
            tvDesc.setVisibility(View.GONE);
        }else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(des);
        }
    }

    private void setTopFailed(int defId) {
        // Fallback header: the placeholder image and the request's own title as the name.
        // Exceptions here are swallowed, so a failure can leave the header partly set.
        try {
            headImg.setImageResource(defId);
            tvName.setText(mUserRequest.getTitle());
            tvDesc.setText("");
            tvDesc.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            }  else if (vid == R.id.rl_head_attr) {
                onTopAttrClick();
            } else if (vid == R.id.tv_agree) {
                // The listener hands the helper whatever group has loaded so far (null when the
                // header shows a user or the fetch failed), and stores any group the helper sends
                // back in mGroups.
                GroupRequestHelper.agreeRequest(this, mUserRequest, new GroupRequestHelper.IGroupRequestListener() {
                    @Override
                    public void inCodeBack(String cardCode) {
                    }

                    @Override
                    public Groups getGroups() {
                        return mGroups;
                    }

                    @Override
                    public int getEventCode() {
                        return GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE;
                    }

                    @Override
                    public void getGroupBack(Groups gouGroups) {
                        mGroups=gouGroups;
                    }
                });
            } else if (vid == R.id.tv_reject) {
                GroupRequestHelper.rejectRequest(v.getContext(), mUserRequest);
            }
        } catch (Exception ex) {
            // Exceptions from any click, including a header click whose entity never loaded, are
            // shown as a message.
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Subscriber(tag = "UPDATE_USER_REQUEST")
    private void updateListData(int reqId) {
        try {
            UserRequest userRequest = UserBiz.getUserRequestLocal(mUserRequest.getReqID());
            if (userRequest != null) {
                mUserRequest = userRequest;
                initOtherViews();
            }
        } catch (Exception e) {
        }
    }

    private void onTopAttrClick() {
        // Opens the detail screen that matches topType, using the entity fetched for the header;
        // that field is still null if the fetch has not succeeded.
        if(topType==TOP_TYPE_USER){
            ContactDetailMgr.runUserDetailActy(this, mUser);
        }else if(topType==TOP_TYPE_GROUP){
            ContactDetailMgr.runGroupUnknowDetailActy(this, mGroups);
        }else if(topType==TOP_TYPE_GRPPM){
            IntentUtil.runGroupAtributeActy(this,mPmSession.getPMSID(),1);
        }else if(topType==TOP_TYPE_ROOM){
            startActivity(RoomDetailActivity.newIntent(this, mRoom));
        }
    }

    @Override
    public void finish() {
        // Every close that goes through finish, including the back arrow, plays the app's exit
        // animation.
        super.finish();
        AppUtil.finishActivityAnim(this);
    }
}
