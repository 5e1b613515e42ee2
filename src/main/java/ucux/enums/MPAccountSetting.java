package ucux.enums;

/**
 * A user's setting on an official account, sent to MPBiz.SetUserMPAccountSetting.
 */
public enum MPAccountSetting {
    MsgNotify(1),  // notify on new messages
    RvMsg(2);  // receive messages

    private final int value;

    MPAccountSetting(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
