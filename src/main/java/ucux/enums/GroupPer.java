package ucux.enums;

/**
 * Group permission kind (GroupPermission.Per).
 */
public enum GroupPer {
    GroupStaff(1),  // may message all teachers of the group
    OtherGroup(2);  // may send notices to the groups in OtherGIDs

    private final int value;

    GroupPer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
