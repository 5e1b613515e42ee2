package ucux.enums;

/**
 * Group chat session status (PMSession.Status); same codes as the chat room state.
 */
public enum PMSStatus {
    AllForbid(-1);  // everyone silenced

    private final int value;

    PMSStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
