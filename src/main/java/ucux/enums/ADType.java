package ucux.enums;

/**
 * Ad position type (server TypeID of /AD/GetADListByType).
 */
public enum ADType {
    UXTop(1),  // app home top banner
    FBlogTop(2);  // circle home top banner

    private final int value;

    ADType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
