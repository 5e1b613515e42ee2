package ucux.app.activitys.contact.impl;

import ucux.entity.relation.contact.Groups;

/**
 * What the activity hosting ContactPersonFragment does when its group is gone locally or when the
 * fragment's back button is tapped.
 */
public interface IContactPersonFragmentCallBack {
    /**
     * The host receives the group that is no longer stored locally.
     */
    void onSubGroupNotExits(Groups groups);

    void onPersonFragmentNavBackClick();
}
