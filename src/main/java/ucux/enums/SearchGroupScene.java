package ucux.enums;

/**
 * Scope of a group search by keywords.
 */
public enum SearchGroupScene {
    Other(0),  // other (social) groups
    School(1),  // schools
    SchoolAndClass(2),  // schools and classes
    SchoolClasses(3),  // classes of a school
    SchoolGroups(4),  // teacher groups of a school
    StaffGroup(5);  // staff groups

    private final int value;

    SearchGroupScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or null for an unknown value.
     */
    public static SearchGroupScene valueOf(int value) {
        for (SearchGroupScene item : values()) {
            if (item.value == value)
                return item;
        }
        return null;
    }
}
