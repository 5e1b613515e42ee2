package ucux.enums;

/**
 * What a new directory group is created as.
 */
public enum CreateGroupScene {
    Class(1),  // class group
    TeacherGroup(2);  // department / teacher group

    private final int value;

    CreateGroupScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
