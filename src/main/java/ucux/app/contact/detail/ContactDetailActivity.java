/*
 * Shows one contact in one of two modes, chosen in onCreate by "extra_mid". A nonzero member id
 * loads the group member, and otherwise the user is loaded by uid. A User passed in "extra_data"
 * is bound first so the card is filled before any reply arrives. mUser and mMember keep the last
 * bound objects, which onClick uses to prefill the friend request or open the member editor. Both
 * round trips to other screens come back through onActivityResult, told apart by the two request
 * codes.
 */
package ucux.app.contact.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ucux.app.R;
import com.alibaba.fastjson.JSON;

import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.UserBiz;
import ucux.app.contact.ContactDetailModifyActivity;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * A user's card (reached through ContactDetailMgr): avatar, name, code, phone and description,
 * loaded from the server by uid ("EXTRA_PRIMARY"); a friend's remark ("extra_string") is shown
 * as the name. Non-friends get an "add friend" button: remark and message (RequestExtraActivity), then
 * the friend request (User/AddUserFriend). A member's card ("extra_gid", "extra_mid") shows the member
 * (Sns/GetMember): name, member type, phone and the user it is related to; a manager of the group, or the
 * member's own user, edits it (编辑: ContactDetailModifyActivity).
 */
public class ContactDetailActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the friend request screen's result from the
     * member editor's result.
     */
    private static final int REQUEST_CODE_ADD_EXTRAS = 1;
    private static final int REQUEST_CODE_MODIFY_MEMBER = 2;
    /**
     * From "EXTRA_PRIMARY", 0 when missing. Used for the friend checks, the user request and the
     * add-friend call.
     */
    private long uid;
    /**
     * Set only by bindUser; onClick copes with it still being null when it prefills the remark.
     */
    private User mUser;
    /**
     * Set only by bindMember; while it is null the edit tap does nothing.
     */
    private Member mMember;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvCode;
    private TextView tvTel;
    private TextView tvDesc;
    private TextView btnAdd;

    /**
     * Only the uid is put here; ContactDetailMgr adds the group, member, remark or user extras.
     */
    public static Intent newIntent(Context context, long uid) {
        Intent it = new Intent(context, ContactDetailActivity.class);
        it.putExtra("EXTRA_PRIMARY", uid);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_contact_detail);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            findViewById(R.id.navMore).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("详细资料");
            ivHead = (ImageView) findViewById(R.id.iv_head);
            tvName = (TextView) findViewById(R.id.tv_name);
            tvCode = (TextView) findViewById(R.id.tv_code);
            tvTel = (TextView) findViewById(R.id.tv_tel);
            tvDesc = (TextView) findViewById(R.id.tv_desc);
            btnAdd = (TextView) findViewById(R.id.btn_add_friend);
            btnAdd.setOnClickListener(this);

            uid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
            long mid = getIntent().getLongExtra("extra_mid", 0);
            // A User passed by the caller fills the card at once, even in member mode, where
            // bindMember later overwrites the shared views.
            User user = (User) getIntent().getSerializableExtra("extra_data");
            if (user != null) bindUser(user);
            // A nonzero member id picks the member request, with the group id defaulting to 0;
            // otherwise the user is fetched by uid.
            if (mid != 0) getMemberAsync(getIntent().getLongExtra("extra_gid", 0), mid);
            else getUserAsync();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void bindUser(User user) {
        mUser = user;
        ImageLoader.load(user.getPic(), ivHead, R.drawable.skin_ph_avatar);
        // The remark comes from the intent, not the user, so a null or empty remark falls back to
        // the user's own name.
        String remark = getIntent().getStringExtra("extra_string");
        tvName.setText(TextUtils.isEmpty(remark) ? user.getName() : remark);
        tvCode.setText(user.getCode());
        // Example: a user who hides the phone from strangers and is not a friend of uid shows a
        // blank number; once a friend, the number shows.
        tvTel.setText(user.getIsHideTelToStranger() && !ContactsBiz.isUserFriend(uid) ? "" : user.getTel());
        tvDesc.setText(user.getDesc());
        // The add button is shown only for someone who is neither the signed-in user nor already a
        // friend.
        boolean canAdd = uid != ucux.mgr.cache.AppDataCache.instance().getUID() && !ContactsBiz.isUserFriend(uid);
        btnAdd.setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    private void bindMember(Member member) {
        mMember = member;
        // Editing is allowed for a manager of the member's group, or when the member is the
        // signed-in user.
        boolean canEdit = ContactsBiz.isGroupManager(member.getGID()) || member.getUID() == AppDataCache.instance().getUID();
        ((TextView) findViewById(R.id.navMore)).setText(canEdit ? "编辑" : "");
        ImageLoader.load(member.getPic(), ivHead, R.drawable.skin_ph_avatar);
        tvName.setText(member.getName());
        // In member mode the code row shows the member type name instead.
        tvCode.setText(member.getMTypeName());
        tvTel.setText(member.getTel());
        // A UID of 0 marks a member with no related user.
        tvDesc.setText(member.getUID() == 0 ? "未关联用户" : "关联用户：" + member.getUName());
        // Unlike bindUser, this also needs uid to be nonzero, because uid comes from the intent
        // and a member card can be opened without a user.
        boolean canAdd = uid != 0 && uid != AppDataCache.instance().getUID() && !ContactsBiz.isUserFriend(uid);
        btnAdd.setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    private void getMemberAsync(long gid, long mid) {
        APITRequest<Member> request = new APITRequest<>(MemberBiz.getMemberUrl(gid, mid), null, Member.class, new Response.Listener<Member>() {
            @Override
            public void onResponse(Member response) {
                // A null reply leaves whatever is already bound.
                if (response != null) bindMember(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showExceptionMsg(ContactDetailActivity.this, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    private void getUserAsync() {
        APITRequest<User> request = new APITRequest<>(UserBiz.getUserInfoUrl(uid), null, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // Errors while binding the reply are caught here because they happen inside the
                // callback, outside the try in onCreate.
                try {
                    if (response != null) bindUser(response);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(ContactDetailActivity.this, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showExceptionMsg(ContactDetailActivity.this, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore && mMember != null && ((TextView) v).length() > 0) {
                Intent it = new Intent(this, ContactDetailModifyActivity.class);
                it.putExtra("EXTRA_PRIMARY", mMember.getGID());
                // The member travels to the editor as a JSON string, and onActivityResult parses
                // the edited copy back the same way.
                it.putExtra("extra_data", JSON.toJSONString(mMember));
                it.putExtra("extra_string", mMember.getTel());
                // Example: a member whose UID is the signed-in user's gets TYPE_MODIFY_SELF; a UID
                // of 0 gets UNRELATE; any other UID gets RELATE.
                it.putExtra("extra_type", mMember.getUID() == AppDataCache.instance().getUID() ? ContactDetailModifyActivity.TYPE_MODIFY_SELF
                        : mMember.getUID() == 0 ? ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_UNRELATE : ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_RELATE);
                startActivityForResult(it, REQUEST_CODE_MODIFY_MEMBER);
            } else if (v.getId() == R.id.btn_add_friend) {
                // The remark is prefilled with the user's name, or left empty if no user is bound.
                // The message starts with "我是" followed by the signed-in user's name.
                IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS, "添加好友", "请输入好友备注名和备注信息",
                        mUser == null ? "" : mUser.getName(), "我是" + AppDataCache.instance().getUser().getName());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns the updated member as JSON. Rebinding refreshes both the card and the
        // edit permission, then the event tells others that the group's members changed.
        if (requestCode == REQUEST_CODE_MODIFY_MEMBER && resultCode == RESULT_OK) {
            bindMember(JSON.parseObject(data.getStringExtra("extra_data"), Member.class));
            EventCenter.ContactEvent.updateMemberEvent(mMember.getGID());
            // The return keeps an edit result from reaching the friend request branch.
            return;
        }
        // Cancelled screens and unknown codes end here without effect.
        if (requestCode != REQUEST_CODE_ADD_EXTRAS || resultCode != RESULT_OK) return;
        try {
            // The request screen returns the remark in "extra_string" and the message in
            // "extra_string2".
            addUserFriendAsync(data.getStringExtra("extra_string"), data.getStringExtra("extra_string2"));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /** null back: the request waits for the other side; a UserFriend: the friendship exists and is saved */
    private void addUserFriendAsync(String remark, String msg) throws Exception {
        // The loading dialog is later turned into a success or error state by the callbacks,
        // rather than being dismissed.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送请求，请稍后...");
        APITRequest<UserFriend> request = new APITRequest<>(UserBiz.getAddUserFriendUrl(uid, remark, msg), "", UserFriend.class,
                new Response.Listener<UserFriend>() {
                    @Override
                    public void onResponse(UserFriend response) {
                        if (response == null) {
                            AppUtil.toSuccess(dialog, "已发送好友请求，等待对方确认。");
                        } else {
                            // The new friendship is saved locally first, so
                            // ContactsBiz.isUserFriend sees it, and then the add button is hidden.
                            ContactsBiz.saveUserFriend(response);
                            AppUtil.toSuccess(dialog, "添加成功。");
                            btnAdd.setVisibility(View.GONE);
                            EventCenter.ContactEvent.updateUserFriendEvent();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's reason is appended to the failure text.
                AppUtil.toError(dialog, "请求发送失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }
}
