package ucux.enums;

/**
 * A circle follower's status (Topic.FollowerStatus); same codes as the chat room state.
 */
public enum FollowerStatus {
    Forbid(-1),  // silenced
    Normal(0);

    private final int value;

    FollowerStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
