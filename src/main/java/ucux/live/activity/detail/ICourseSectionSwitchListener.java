package ucux.live.activity.detail;

/**
 * Told when the user picks another section of the course; returns whether the switch was handled.
 */
public interface ICourseSectionSwitchListener {

    /**
     * Returns false when the switch was not handled.
     */
    boolean onCourseSectionSwitch(long courseId, long sectionId);
}
