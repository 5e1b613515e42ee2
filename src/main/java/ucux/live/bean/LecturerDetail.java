package ucux.live.bean;

import java.util.List;

/**
 * GetLecturer reply: the lecturer and (the first page of) his courses.
 */
public class LecturerDetail {
    public Lecturer Lecturer;
    /**
     * Same item type as the pages from getMoreLecturerCoursesAsync.
     */
    public List<CourseDisplay> LecturerCourses;
}
