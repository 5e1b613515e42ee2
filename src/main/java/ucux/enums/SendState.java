package ucux.enums;

/**
 * Processing state of a queued push message or upload (BasePushMsg.State).
 */
public enum SendState {
    Pending(0),
    Sending(1),
    Success(2),
    Fail(3);

    private final int value;

    SendState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
