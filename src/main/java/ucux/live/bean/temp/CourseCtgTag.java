package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * A category tag of a course being saved: the id and name of a CourseTag.
 */
public class CourseCtgTag implements Serializable {
    /**
     * Identifies the CourseTag; stays 0 on CourseExtTag free labels.
     */
    public long TagID;
    public String Name;
}
