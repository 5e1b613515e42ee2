package ucux.enums;

/**
 * Where a sub-app entry is shown (SubApp.EntrType).
 */
public enum EntranceType {
    User(1),  // the user's own apps
    Grp(2),  // a group's apps
    Found(3);  // the discover page

    private final int value;

    EntranceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
