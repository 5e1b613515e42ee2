/*
 * A Serializable bundle of picker settings, passed whole inside an intent. The defaults are All
 * contacts and the Return action, so a new instance with no setters called asks for every contact,
 * with the picks handed back to the caller.
 */
package ucux.app.entity;

import java.io.Serializable;

/**
 * The settings a caller hands the contact picker (SelectContactActivity) in "extra_data".
 */
public class ContactScene implements Serializable {
    /**
     * Whether more than one contact may be picked.
     */
    private boolean multiSelection;
    private boolean clearSelected;
    private boolean cloneSelected;
    /**
     * Default when the caller sets no type: offer every contact.
     */
    private ContactSceneDataType sceneType = ContactSceneDataType.All;
    /**
     * Default when the caller sets no action: hand the picks back.
     */
    private ContactSceneActionType actionType = ContactSceneActionType.Return;
    /** JSON or text the action needs (the forwarded content, a group's target id) */
    private String extraObject;
    /** the parent group the picks are limited to */
    private long PGID;

    // set from ucux://sendgroupchat
    public long FrMsid;
    /**
     * Public fields, unlike the rest, and set directly by the caller.
     */
    public long DstSid;
    public int GExtType;

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public boolean isClearSelected() {
        return clearSelected;
    }

    public void setClearSelected(boolean clearSelected) {
        this.clearSelected = clearSelected;
    }

    public boolean isCloneSelected() {
        return cloneSelected;
    }

    public void setCloneSelected(boolean cloneSelected) {
        this.cloneSelected = cloneSelected;
    }

    public ContactSceneDataType getSceneType() {
        return sceneType;
    }

    public void setSceneType(ContactSceneDataType sceneType) {
        this.sceneType = sceneType;
    }

    public ContactSceneActionType getActionType() {
        return actionType;
    }

    public void setActionType(ContactSceneActionType actionType) {
        this.actionType = actionType;
    }

    public String getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(String extraObject) {
        this.extraObject = extraObject;
    }

    public long getPGID() {
        return PGID;
    }

    public void setPGID(long PGID) {
        this.PGID = PGID;
    }
}
