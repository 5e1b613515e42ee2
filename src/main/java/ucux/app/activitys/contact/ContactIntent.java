package ucux.app.activitys.contact;

import android.content.Context;
import android.content.Intent;

import ucux.entity.relation.contact.Groups;
import ucux.frame.util.AppUtil;

/**
 * Opens the contact screens of a group; the group goes in "extra_data".
 */
public class ContactIntent {

    /**
     * A school or company: its sub-groups (ContactGroupFragment).
     */
    public static void runContactGroupListActivity(Context context, Groups groups) {
        Intent it = new Intent(context, ContactGroupListActivity.class);
        // Both target screens read the group back from "extra_data", so this key must match
        // theirs.
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * A class or other group: its members (ContactPersonFragment).
     */
    public static void runContactPersonListActivity(Context context, Groups groups) {
        Intent it = new Intent(context, ContactPersonListActivity.class);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }
}
