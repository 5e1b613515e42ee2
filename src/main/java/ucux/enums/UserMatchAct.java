package ucux.enums;

/**
 * Suggested action for an address-book match (UserAddrBookMatchModel.Act).
 */
public enum UserMatchAct {
    Invite(1),  // invite to register
    InviteFriend(2);  // invite to register and become friends

    private final int value;

    UserMatchAct(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
