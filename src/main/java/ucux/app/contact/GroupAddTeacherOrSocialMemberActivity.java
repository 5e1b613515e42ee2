/*
 * Shows a form for a member's name, duty and phone, and for most group types also a member type,
 * then builds a Member and passes it on according to the operation type given by the launching
 * intent. onCreate reads the intent extras into fields, and findViews then fills the form from
 * them, shows or hides the member-type row depending on gTypeId, and picks the title. The member
 * type comes from autoFillSocialType when exactly one type exists, or from the chooser result in
 * onActivityResult. Both routes go through setMemberType into socialMtype, which onCommitClick
 * reads. onCommitClick validates the fields, then either posts an event and finishes or starts
 * asynchronous member creation, depending on type.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.contact.addmanager.ChoiceMTypeAcitivity;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;

public class GroupAddTeacherOrSocialMemberActivity extends BaseActivityWithSkin implements View.OnClickListener,
        TextWatcher {
    /**
     * Alias of this, used as the context for toast messages.
     */
    GroupAddTeacherOrSocialMemberActivity mActivity = this;
    /**
     * onActivityResult matches this request code to recognise the result coming back from the
     * member-type chooser.
     */
    private static final int REQUEST_CODE_SOCIAL_MTYPE = 5;
    long gid;
    long uid;
    long gTypeId;
    String name ="";
    String tel="";

    /**当前操作类型 */
    int type;

    TextView rightTextView;

    RelativeLayout socialTypeLayout;
    TextView tvShenfen;
    ClearEditText cetTeacherDuty;
    ClearEditText cetTeacherName;
    ClearEditText cetTeacherPho;

    /**
     * Stays null until a type is auto-filled or chosen; commit refuses to proceed while it is null
     * unless gTypeId is 111.
     */
    MemberType socialMtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in setup, including inflation or reading extras, goes to
        // screenLoadError instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_add_teacher_group_memeber_by_admin);
            applyThemeColorStatusBar();
            // Must run before findViews, which reads name, tel, gTypeId and type to fill and
            // configure the form.
            initExtras();
            findViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {
        // Missing long extras default to 0, and a missing operation type defaults to the
        // agree-invite flow.
        gid = this.getIntent().getLongExtra("EXTRA_PRIMARY", 0);
        uid = this.getIntent().getLongExtra("extra_data", 0);
        gTypeId = this.getIntent().getLongExtra("extra_type", 0);
        // getStringExtra returns null when the extra is absent, which replaces the ""
        // initialisers; TextUtils.isEmpty below accepts null.
        name = this.getIntent().getStringExtra("extra_string");
        tel = this.getIntent().getStringExtra("extra_string2");
        type = this.getIntent().getIntExtra("EXTRA_EXTRA", GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);
    }

    private void findViews() {
        // title
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView titleTv = (TextView) this.findViewById(R.id.navTitle);

        rightTextView = (TextView) this.findViewById(R.id.navMore);
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(this);

        socialTypeLayout = (RelativeLayout) this.findViewById(R.id.r_lot_social_type);
        tvShenfen = (TextView) this.findViewById(R.id.tv_sf);
        cetTeacherName  = (ClearEditText)  this.findViewById(R.id.cet_teacher_name);
        cetTeacherDuty = (ClearEditText)  this.findViewById(R.id.cet_teacher_duty);
        cetTeacherPho =  (ClearEditText) this.findViewById(R.id.cet_teacher_pho);
        if (!TextUtils.isEmpty(name)) {
            cetTeacherName.setText(name);
            // Places the cursor after the prefilled name.
            cetTeacherName.setSelection(name.length());
        }
        cetTeacherPho.setText(tel);

        // For gTypeId 111 the member-type row is hidden and commit keeps the fixed type ID 11; any
        // other value shows the row and requires a type.
        if(gTypeId==111){
            socialTypeLayout.setVisibility(View.GONE);
        }else{
            socialTypeLayout.setVisibility(View.VISIBLE);
            socialTypeLayout.setOnClickListener(this);
            autoFillSocialType();
        }
        if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
            titleTv.setText("添加人员");
        } else {
            // Outside the add-member flow the phone comes from the caller and is locked.
            cetTeacherPho.setEnabled(false);
            titleTv.setText("补全成员信息");
        }
    }

    /**
     * Preselects a type only when the lookup returns exactly one; with null, zero or several
     * results the row stays blank for the user to fill.
     */
    private void autoFillSocialType() {
        List<MemberType> members = OtherBiz.getMemberTypes(gTypeId);
        if (members == null || members.size() != 1) {
            return;
        }
        setMemberType(members.get(0));
    }

    private void setMemberType(MemberType memberType) {
        socialMtype = memberType;
        tvShenfen.setText(socialMtype.getName());
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onCommitClick();
            } else if (v.getId() == R.id.r_lot_social_type) {
                onShenfenLayoutClick();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onShenfenLayoutClick() {
        Intent it = new Intent(this,ChoiceMTypeAcitivity.class);
        // The chooser receives the same group type ID as the list lookup used by
        // autoFillSocialType.
        it.putExtra("extra_data", gTypeId);
        startActivityForResult(it,REQUEST_CODE_SOCIAL_MTYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so any earlier choice stays in
        // place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SOCIAL_MTYPE){
            try {
                // The chooser returns the selected MemberType as a serializable extra under
                // "extra_data".
                MemberType memberType = (MemberType)data.getSerializableExtra("extra_data");
                setMemberType(memberType);
                tvShenfen.setText(socialMtype.getName());
            }catch (Exception ex){

            }
        }
    }


    /**
     * Checks run in order: empty name, empty phone, then phone format, and only the first failure
     * is toasted. For example, name "A" with phone "" gives the empty-phone message.
     */
    private void onCommitClick() {
        String name = cetTeacherName.getText().toString().trim();
        String duty = cetTeacherDuty.getText().toString().trim();
        String phone = cetTeacherPho.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(mActivity, "名称不能为空.");
        } else if (TextUtils.isEmpty(phone)) {
            AppUtil.showTostMsg(mActivity, "手机号不能为空.");
        } else if (!InputChecker.isValidTelNumber(phone)) {
            AppUtil.showTostMsg(mActivity, "手机号格式不正确.");
        }else {
            Member member = new Member();
            // The type ID 11 survives only when gTypeId is 111; otherwise the chosen type replaces
            // it below.
            member.setMTypeID((short) 11);
            member.setTitle(duty);
            member.setName(name);
            member.setUID(uid);
            member.setTel(phone);

            if(gTypeId!=111){
                if(socialMtype ==null){
                    AppUtil.showTostMsg(mActivity, "请选择身份类型.");
                    return;
                }
                member.setMTypeID(socialMtype.getMTypeID());
            }

            // Agree-invite and vcard flows post the member and close at once, while the add-member
            // branch only starts createGroupMemberAsync with the group ID; any other type value
            // does nothing.
            if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
                EventCenter.Session.agreeGroupInviteEvent(member);
                finish();
            } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
                GroupBiz.createGroupMemberAsync(this, member, gid);
            } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
                EventCenter.Session.joinGroupByCardEvent(member);
                finish();
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
