package ucux.enums;

/**
 * Kind of a locally kept string list (StringTable.Type).
 */
public enum StrTableType {
    Subject(1);  // subjects

    private final int value;

    StrTableType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
