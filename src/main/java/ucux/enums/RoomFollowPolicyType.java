package ucux.enums;

/**
 * How others may follow a circle room (Room.FollowPolicy).
 */
public enum RoomFollowPolicyType {
    ByAdmPermit(0),  // by request, approved by an admin
    NeverAllowed(1),  // only admins add followers
    ByInvCode(2);  // with the room's invite code

    private final int value;

    RoomFollowPolicyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static RoomFollowPolicyType valueOf(int value) {
        for (RoomFollowPolicyType item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
