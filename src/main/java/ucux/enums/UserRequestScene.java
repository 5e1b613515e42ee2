package ucux.enums;

/**
 * Scene of a group/room request (UserRequest.ReqScene): 1xx groups, 2xx group chats, 3xx rooms.
 */
public enum UserRequestScene {
    JoinGroupInvite(101),
    JoinGroupRequest(102),
    JoinGroupNotify(103),
    RejectGroupInvite(104),
    RejectGroupRequest(105),
    ApproveGroupRequest(106),
    ApplyGrpPMS(201),
    ApproveGrpPMSApply(202),
    RejectGrpPMSApply(203),
    ApplyRoomFollow(301),
    ApproveRoomFollowApply(302),
    RejectRoomFollowApply(303);

    private final int value;

    UserRequestScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static UserRequestScene valueOf(int value) {
        for (UserRequestScene item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
