/*
 * Shows the group's name with a by-hand add entry. A tap builds GroupAddMemeberHelper with the
 * add-member type and closes this screen, so the member form takes its place. The helper's
 * addMemeber chooses the form with GroupsBiz.isClass and forwards the ids, contact data and type
 * as intent extras.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * "+" on a member list (group in "extra_data"): a manager adds a member by hand, through the
 * member form GroupAddMemeberHelper opens.
 */
public class GroupAddMemberActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private Groups mGroups;

    /**
     * Opens the member form fitting the group: the class form (GroupAddClassMemberActivity) for a
     * class, else the teacher/social form (GroupAddTeacherOrSocialMemberActivity). The form then
     * acts by the type: accept a group invite, add a member, or join through a group card.
     */
    public static class GroupAddMemeberHelper {
        /**
         * The three action codes the member forms compare against in their "EXTRA_EXTRA" or type
         * extra.
         */
        public static final int TYPE_AGREE_GROUP_INVITE = 1;
        public static final int TYPE_GROUP_ADD_MEMBER = 2;
        public static final int TYPE_JOIN_GROUP_BY_VCARD = 3;

        private final Activity activity;
        private final int type;
        private final Groups groups;

        public GroupAddMemeberHelper(Activity activity, int type, Groups groups) {
            this.activity = activity;
            this.type = type;
            this.groups = groups;
        }

        public void addMemeber(long uid, String tel, String name) {
            if (GroupsBiz.isClass(groups)) {
                // For a class, the whole Groups object goes through IntentUtil, while the other
                // branch sends only the group id.
                IntentUtil.runGroupAddClassMemberActivity(activity, groups, uid, tel, name, 0, type);
            } else {
                Intent it = new Intent(activity, GroupAddTeacherOrSocialMemberActivity.class);
                // The other form gets the name in "extra_string" and the phone in "extra_string2".
                // The class form reads these two keys the other way round, so keep each key paired
                // with what its target form reads.
                it.putExtra("EXTRA_PRIMARY", groups.getGID());
                it.putExtra("extra_data", uid);
                it.putExtra("extra_type", groups.getGTypeID());
                it.putExtra("extra_string", name);
                it.putExtra("extra_string2", tel);
                it.putExtra("EXTRA_EXTRA", type);
                activity.startActivity(it);
                AppUtil.startActivityAnim(activity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_group_add_member);
            applyThemeColorStatusBar();
            // The group is taken as a Parcelable from "extra_data". A missing group ends in
            // screenLoadError when its name is read.
            mGroups = getIntent().getParcelableExtra("extra_data");
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("添加成员");
            ((TextView) findViewById(R.id.tv_group_name)).setText(mGroups.getName());
            findViewById(R.id.tv_add_by_hand).setOnClickListener(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.tv_add_by_hand) {
                // A by-hand add starts with uid 0 and an empty phone and name, so the form opens
                // blank. finish runs after the start, so Back skips this screen.
                new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, mGroups).addMemeber(0, "", "");
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
