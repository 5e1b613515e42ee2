package ucux.enums;

/**
 * Kind of a session in the message list (AppSD.SDType). Unrelated to the annotation
 * ucux.annotation.SDType, which marks the session command type ints.
 */
public enum SDType {
    Local(0),  // local rows: friend requests, group notices, system messages
    Info(1),  // notices
    PM(2),  // group chat
    Custom(3),  // server-defined, opened by its command
    MP(4);  // official account

    private final int value;

    SDType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static SDType valueOf(int value) {
        for (SDType item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
