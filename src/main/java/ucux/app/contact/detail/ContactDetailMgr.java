/*
 * Static entry points that open contact detail screens. User, friend and member views build their
 * intent through ContactDetailActivity.newIntent, so the uid always sits in "EXTRA_PRIMARY". Group
 * views open OrganDetailActivity with the Groups object, or only its id, plus a GroupDetailScence.
 * Every path except the group-chat search goes through start(), which adds the task flag and
 * transition animation.
 */
package ucux.app.contact.detail;

import android.content.Context;
import android.content.Intent;

import ucux.app.contact.OrganDetailActivity;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;

/**
 * Opens the detail screens of contacts: users, friends and members (ContactDetailActivity) and
 * groups (OrganDetailActivity, with the scene in "extra_type").
 */
public class ContactDetailMgr {

    /** How a group detail screen was reached; GroupCard carries only the id. */
    public enum GroupDetailScence {
        Organ,
        SubGroup,
        SocialGroup,
        Unknow,
        GroupCard
    }

    /**
     * No "extra_mid" is set, so the detail screen loads the user by uid; the gid and DetailType
     * ride along as extras.
     */
    public static void runContactDetailActivity(Context context, long gid, long uid, DetailType type) {
        Intent it = ContactDetailActivity.newIntent(context, uid);
        it.putExtra("extra_gid", gid);
        it.putExtra("extra_type", type);
        start(context, it);
    }

    public static void runUserDetailActy(Context context, long uid) {
        start(context, ContactDetailActivity.newIntent(context, uid));
    }

    /**
     * Passing the User lets the card show at once, before the server copy arrives.
     */
    public static void runUserDetailActy(Context context, User user) {
        Intent it = ContactDetailActivity.newIntent(context, user.getUID());
        it.putExtra("extra_data", user);
        start(context, it);
    }

    /**
     * The name goes in as the remark, which the detail screen shows in place of the user's own
     * name.
     */
    public static void runUserfriendDetailActy(Context context, long fid, long fuid, String name) {
        Intent it = ContactDetailActivity.newIntent(context, fuid);
        it.putExtra("extra_string", name);
        start(context, it);
    }

    /**
     * A nonzero mid sends the detail screen down the member path.
     */
    public static void runMemberDetailActy(Context context, long gid, long uid, long mid) {
        Intent it = ContactDetailActivity.newIntent(context, uid);
        it.putExtra("extra_gid", gid);
        it.putExtra("extra_mid", mid);
        start(context, it);
    }

    public static void runOrganDetailActy(Context context, Groups groups) {
        runGroupDetail(context, groups, GroupDetailScence.Organ);
    }

    public static void runSubGroupDetailActy(Context context, Groups groups) {
        runGroupDetail(context, groups, GroupDetailScence.SubGroup);
    }

    public static void runSocialGroupDetailActy(Context context, Groups groups) {
        runGroupDetail(context, groups, GroupDetailScence.SocialGroup);
    }

    public static void runGroupUnknowDetailActy(Context context, Groups groups) {
        runGroupDetail(context, groups, GroupDetailScence.Unknow);
    }

    /** a group card (QR code or link) names only the group id */
    public static void runGroupCardDetailActy(Context context, long gid) {
        Intent it = new Intent(context, OrganDetailActivity.class);
        // The enum value is stored as a Serializable extra.
        it.putExtra("extra_type", GroupDetailScence.GroupCard);
        it.putExtra("EXTRA_PRIMARY", gid);
        start(context, it);
    }

    /** the card of a group chat found by search: its attribute screen */
    public static void runGroupCardDetailActy_search(Context context, long pmsid) {
        // This one skips start(), so this class adds neither the new-task flag nor the animation
        // here.
        IntentUtil.runGroupAtributeActy(context, pmsid, 1);
    }

    private static void runGroupDetail(Context context, Groups groups, GroupDetailScence scence) {
        Intent it = new Intent(context, OrganDetailActivity.class);
        it.putExtra("extra_type", scence);
        it.putExtra("extra_data", groups);
        start(context, it);
    }

    private static void start(Context context, Intent it) {
        // startActivity from a context that is not an Activity, such as an application context,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }
}
