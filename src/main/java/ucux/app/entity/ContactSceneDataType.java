package ucux.app.entity;

/**
 * Which contacts the picker (SelectContactActivity) offers.
 */
public enum ContactSceneDataType {
    /**
     * The sceneType a new ContactScene starts with.
     */
    All,
    AllButGroup,
    OnlyGroup,
    NoUserFriend,
    SendInfoInnerOrgan,
    SendInfoInnerGroup,
    SendInfoInnerOrganSubGroup,
    SendHomeWorkInnerOrganSubGroup
}
