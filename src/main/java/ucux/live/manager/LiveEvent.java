package ucux.live.manager;

import org.simple.eventbus.EventBus;

import ucux.live.bean.temp.CourseSave;

/**
 * EventBus tags of the live module. A subscriber gets a post only if its tag and parameter type
 * match.
 */
public class LiveEvent {
    /** A course was created, edited or deleted; payload the CourseSave. */
    public static final String EVENT_COURSE_INFO_CHANGED = "COURSE_INFO_CHANGED";
    /** A course's paid state may have changed; payload 1 (int). */
    public static final String EVENT_COURSE_DETAIL_CHANGED = "COURSE_DETAIL_CHANGED";
    /** The user subscribed to or unsubscribed from a course; payload 1 (int). */
    public static final String EVENT_COURSE_SUBSCRIBE_CHANGED = "COURSE_SUBSCRIBE_CHANGED";

    /**
     * Only subscribers taking a CourseSave under this tag receive it.
     */
    public static void postCourseInfoChanged(CourseSave course) {
        EventBus.getDefault().post(course, EVENT_COURSE_INFO_CHANGED);
    }

    public static void postCourseDetailChanged() {
        // The value is always 1 and carries nothing; only the tag and the type select subscribers.
        EventBus.getDefault().post(1, EVENT_COURSE_DETAIL_CHANGED);
    }

    public static void postCourseSubscribeChanged() {
        // Same constant payload as the detail event; the tag alone tells the two apart.
        EventBus.getDefault().post(1, EVENT_COURSE_SUBSCRIBE_CHANGED);
    }
}
