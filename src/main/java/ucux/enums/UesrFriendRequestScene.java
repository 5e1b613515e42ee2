package ucux.enums;

/**
 * Scene of a friend request (UserFriendReqeust.Scene).
 */
public enum UesrFriendRequestScene {
    Apply(1);  // another user asks this user

    private final int value;

    UesrFriendRequestScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
