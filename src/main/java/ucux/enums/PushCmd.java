package ucux.enums;

/**
 * Push command (BasePushMsg.Cmd) sent by the server, plus the local upload tasks kept in the same
 * queue.
 */
public enum PushCmd {
    // wake-up: triggers an immediate pull of the push queue
    None(0),
    // notices and comments
    GetInfo(1),
    DelInfo(2),
    AddComm(3),
    DelComm(4),
    InfoCmmtDelete(5),
    // account and app
    UserBindSuccess(10),
    LogOff(11),
    ReLogin(12),
    GotoUpdate(13),
    GetUpdateVers(14),
    ShowTips(15),
    SysMsg(16),
    ClearPM(17),
    ClearMP(18),
    ClearImg(19),
    ClearAll(20),
    SetAppLogStatus(21),
    UploadAppLog(22),
    GetCustomSD(23),
    // friends
    NewFriendNotify(30),
    GetUserFriend(31),
    BeFriend(32),
    AddFriend(33),
    MakeFriendsSuccess(34),
    MakeFriendsFail(35),
    FriendRequestNotify(36),
    FriendRejectNotify(37),
    // groups and members
    AddGroup(40),
    GetUserRequests(41),
    NewMemberNotify(42),
    RefreshContact(43),
    GetGroup(44),
    GetGroups(45),
    GetMember(46),
    GetMembers(47),
    UserMemberChg(48),
    UserInfoPerChg(49),
    GrpRequestPass(50),
    GetGroupFuncs(51),
    InviteAddGroup(52),
    // sub-apps, plugins and ads
    GetUserSubApps(60),
    GetGrpSubApps(61),
    GetFoundSubApps(62),
    GetExtPlugins(63),
    ShowSubAppTipNew(64),
    GetGrpSubAppsByGID(65),
    GetAllSubApps(66),
    GetSubAppDetlInfo(67),
    RefreshAD(68),
    GetAD(69),
    // circles
    GetRoom(80),
    RoomApplyPass(81),
    GetRoomMainTopic(82),
    GetFBlogComment(83),
    // group chats
    GetPMSession(90),
    GetPMSMembers(91),
    RemovePMSMembers(92),
    RemovePMSession(93),
    PMSApplyPass(94),
    // official accounts
    GetMP(100),
    GetMPAccount(101),
    GetMPAccountSD(102),
    // local upload tasks queued as push rows
    UploadAlbumPhotos(110),
    UploadGroupFiles(111);

    private final int value;

    PushCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The command with this value, or None for an unknown value.
     */
    public static PushCmd fromInt(int value) {
        for (PushCmd item : values()) {
            if (item.value == value)
                return item;
        }
        return None;
    }
}
