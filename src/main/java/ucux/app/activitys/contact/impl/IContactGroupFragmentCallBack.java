package ucux.app.activitys.contact.impl;

import ucux.impl.IContactBook;

/**
 * What the activity hosting ContactGroupFragment does when a sub-group is tapped.
 */
public interface IContactGroupFragmentCallBack {
    /**
     * Receives the tapped sub-group; ContactGroupListActivity casts it to Groups.
     */
    void onSubGroupClick(IContactBook book);
}
