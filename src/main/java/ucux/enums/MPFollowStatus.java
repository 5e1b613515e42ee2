package ucux.enums;

/**
 * Follow status of an official account (FollowST); 1 is followed by the user.
 */
public enum MPFollowStatus {
    UnFollow(0),
    FollowBySys(2);  // followed by the system, cannot be cancelled

    private final int value;

    MPFollowStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
