package ucux.enums;

/**
 * Business scene: upload path (by name) and comment scene (Comment.Scence, by value).
 */
public enum Scence {
    Base(0),
    Info(1),
    Fblog(2),
    MP(3),
    Course(4),
    OpenApi(5),
    Log(6);

    private final int value;

    Scence(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static Scence valueOf(int value) {
        for (Scence item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
