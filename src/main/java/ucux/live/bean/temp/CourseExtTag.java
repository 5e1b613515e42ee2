package ucux.live.bean.temp;

/**
 * A free label of a course being saved; only Name is set by the app (TagID stays 0).
 */
public class CourseExtTag extends CourseCtgTag {
}
