package ucux.enums;

/**
 * Member admin level (Member.AdmLevel); 0 is an ordinary member.
 */
public enum AdminLevel {
    Manager(1),  // group manager
    ClassManager(2),  // class teacher in charge
    Master(3);  // head of the school

    private final int value;

    AdminLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
