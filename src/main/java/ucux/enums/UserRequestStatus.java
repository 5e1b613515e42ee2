package ucux.enums;

/**
 * State of a request (UserRequest.status, UserFriendReqeust.Status).
 */
public enum UserRequestStatus {
    Normal(0),  // not decided yet
    Agree(1),
    Reject(2);

    private final int value;

    UserRequestStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static UserRequestStatus valueOf(int value) {
        for (UserRequestStatus item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
