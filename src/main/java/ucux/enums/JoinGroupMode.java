package ucux.enums;

/**
 * How others may join a group (Groups.JMode).
 */
public enum JoinGroupMode {
    Apply(0),  // by request, approved by an admin
    Forbid(1),  // nobody may apply
    InviteCode(2);  // with the group's invite code

    private final int value;

    JoinGroupMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static JoinGroupMode valueOf(int value) {
        for (JoinGroupMode item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
