package ucux.live.activity.coursetag;

import java.util.List;

import ucux.live.bean.CourseTag;

/**
 * One group of the tag list: a parent tag and its child tags.
 */
public class CourseTagItemData {
    /**
     * This must be set before the group is shown, because the list adapter reads its name without
     * a null check.
     */
    public CourseTag parent;
    public List<CourseTag> children;
}
