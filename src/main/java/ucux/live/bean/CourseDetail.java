package ucux.live.bean;

import java.util.List;

/**
 * GetCourseDetail reply: the course, its sections and related courses.
 */
public class CourseDetail {
    public Course Course;
    public List<CourseSection> Sections;
    /**
     * Related courses come as list items, without the detail-only fields of Course.
     */
    public List<CourseDisplay> RelatedCourses;
}
