package ucux.lib.env;

/**
 * The server environment the app talks to; the value is what PBCache stores for the last login.
 */
public enum AppEnvType {
    /**
     * These numbers are stored, so changing them would misread saved values.
     */
    DEV(1), TEST(2), PRD(3), DEF(4);

    private final int value;

    AppEnvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value, such as 0, maps to PRD rather than failing.
     */
    public static AppEnvType valueOf(int value) {
        for (AppEnvType type : values()) {
            if (type.value == value)
                return type;
        }
        return PRD;
    }
}
