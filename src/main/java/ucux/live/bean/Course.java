package ucux.live.bean;

/**
 * The course on a detail page: the list fields plus description, lecturer, score and the current
 * user's follow/favourite/paid state. Type 1 is a live course (see CourseBiz.isLiveCourse).
 */
public class Course extends CourseDisplay {
    /**
     * Type gives the kind of course, separate from the live state in PlayST; 1 marks a live
     * course.
     */
    public int Type;
    public String Desc;
    public Lecturer Lecturer;
    public int CommentCnt;

    public boolean IsAllowMark;
    public double Score;
    public int MarkCnt;

    public boolean IsFollow;
    public boolean IsFav;
    public boolean IsPaid;
}
