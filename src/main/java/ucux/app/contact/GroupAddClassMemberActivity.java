/*
 * Builds a member form from the launching intent: the group, user id, phone, name, starting
 * identity and action type. The fields shown follow the checked identity radio button. getMTypeId
 * turns the checked button back into the numeric identity, and showTypeViews reruns on every
 * change to switch the name hint and show the relation picker or the subject field. A picked
 * relation comes back through onActivityResult. On commit the inputs are checked in a fixed order,
 * then a Member is built and sent either as an EventCenter event or to
 * GroupBiz.createGroupMemberAsync, depending on the type.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;

/**
 * The member form of a class (opened through GroupAddMemeberHelper): identity (parent 12,
 * student 13, teacher 11), the name (a parent gives the child's), the relation to the child or
 * the subject taught, and the phone (editable only when a manager adds a member). "完成" acts by
 * the helper's type: accept an invite, add the member, or join through the group card.
 */
public class GroupAddClassMemberActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Identifies the relation picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_RELATION = 1;

    private Groups mGroups;
    private long uid;
    private int type;
    private RadioGroup rgType;
    private EditText etName;
    private TextView tvRelation;
    private EditText etTitle;
    private EditText etTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_group_add_class_member);
            applyThemeColorStatusBar();
            // The group object is read by this screen only on the add-member path, where its GID
            // is sent with the new member.
            mGroups = getIntent().getParcelableExtra("EXTRA_PRIMARY");
            uid = getIntent().getLongExtra("extra_data", 0);
            String tel = getIntent().getStringExtra("extra_string");
            String name = getIntent().getStringExtra("extra_string2");
            // A missing identity defaults to 12, the parent layout. A missing type defaults to
            // accepting an invite.
            int mtypeId = getIntent().getIntExtra("extra_type", 12);
            type = getIntent().getIntExtra("EXTRA_EXTRA", GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);

            findViewById(R.id.navBack).setOnClickListener(this);
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("完成");
            navMore.setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(
                    type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER ? "添加人员" : "补全成员信息");

            rgType = (RadioGroup) findViewById(R.id.rg_type);
            etName = (EditText) findViewById(R.id.et_name);
            tvRelation = (TextView) findViewById(R.id.tv_relation);
            etTitle = (EditText) findViewById(R.id.et_title);
            etTel = (EditText) findViewById(R.id.et_tel);
            tvRelation.setOnClickListener(this);
            rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    showTypeViews();
                }
            });
            // 13 selects student, 11 selects teacher, and any other value selects parent.
            rgType.check(mtypeId == 13 ? R.id.rb_student : mtypeId == 11 ? R.id.rb_teacher : R.id.rb_parent);
            // Called directly as well, because RadioGroup.check does not notify the listener when
            // that button is already checked.
            showTypeViews();
            // A passed name is put in the field only for non-parents. For a parent the field holds
            // the child's name, so the user's own name would be wrong there.
            if (!TextUtils.isEmpty(name) && getMTypeId() != 12) etName.setText(name);
            etTel.setText(tel);
            // The phone can be edited only when a manager adds a member. In the other flows it
            // stays as passed in.
            etTel.setEnabled(type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Returns a short because the result goes into Member.setMTypeID. With no button checked it
     * falls back to 12.
     */
    private short getMTypeId() {
        int checked = rgType.getCheckedRadioButtonId();
        if (checked == R.id.rb_student) return 13;
        if (checked == R.id.rb_teacher) return 11;
        return 12;
    }

    private void showTypeViews() {
        short mtype = getMTypeId();
        etName.setHint(mtype == 12 ? "孩子姓名" : "姓名");
        tvRelation.setVisibility(mtype == 12 ? View.VISIBLE : View.GONE);
        etTitle.setVisibility(mtype == 11 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.tv_relation) {
                PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_RELATION);
            } else if (v.getId() == R.id.navMore) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the relation picker changes the text. A cancel keeps the
        // previous choice.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RELATION && data != null)
            tvRelation.setText(data.getStringExtra("extra_string"));
    }

    private void onCommitClick() {
        short mtype = getMTypeId();
        String name = etName.getText().toString().trim();
        String tel = etTel.getText().toString().trim();
        // The title holds the relation for a parent and the subject for a teacher. A student gets
        // an empty title.
        String title = mtype == 12 ? tvRelation.getText().toString().trim()
                : mtype == 11 ? etTitle.getText().toString().trim() : "";
        // The checks run in order and stop at the first failure with a toast, sending nothing.
        // Example: a parent with a name but no relation is asked for the relation even if the
        // phone is also empty.
        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(this, mtype == 12 ? "请输入孩子名字" : "名称不能为空.");
        } else if (mtype == 12 && TextUtils.isEmpty(title)) {
            AppUtil.showTostMsg(this, "请选择您与孩子的关系。");
        } else if (TextUtils.isEmpty(tel)) {
            AppUtil.showTostMsg(this, "手机号不能为空.");
        } else if (!InputChecker.isValidTelNumber(tel)) {
            AppUtil.showTostMsg(this, "手机号格式不正确.");
        } else {
            Member member = new Member();
            member.setMTypeID(mtype);
            member.setName(name);
            member.setTitle(title);
            // The uid is 0 when the intent carried none, as on the manager's by-hand path.
            member.setUID(uid);
            member.setTel(tel);
            // Accepting an invite and joining by card post an event and close the form at once.
            // Adding a member leaves the form open while GroupBiz handles the request. Any other
            // type does nothing.
            if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
                EventCenter.Session.agreeGroupInviteEvent(member);
                finish();
            } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
                GroupBiz.createGroupMemberAsync(this, member, mGroups.getGID());
            } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
                EventCenter.Session.joinGroupByCardEvent(member);
                finish();
            }
        }
    }
}
