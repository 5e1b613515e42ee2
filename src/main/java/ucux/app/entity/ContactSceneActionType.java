package ucux.app.entity;

/**
 * What the picker (SelectContactActivity) does with the picked contacts.
 */
public enum ContactSceneActionType {
    /** hand the picks back to the caller through SelectManager */
    Return,
    AddUserFriend,
    ForwordToPM,
    RaiseChat,
    PMGroupCreate
}
