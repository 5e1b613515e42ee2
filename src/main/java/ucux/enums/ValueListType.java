package ucux.enums;

/**
 * Kind of a server value list (ValueListApiModel.TypeID).
 */
public enum ValueListType {
    Grade(1),  // grades, built locally
    Phase(2),  // school phases
    InviteSmsSuffix(3);  // invite SMS suffixes

    private final int value;

    ValueListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
