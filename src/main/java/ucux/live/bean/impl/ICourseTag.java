package ucux.live.bean.impl;

/**
 * A course category tag as shown in tabs and tag grids.
 */
public interface ICourseTag {
    /**
     * toCourseTag copies these three getters into a new CourseTag.
     */
    long getTagID();

    String getTagName();

    String getTagPic();
}
