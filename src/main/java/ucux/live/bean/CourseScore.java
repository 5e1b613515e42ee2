package ucux.live.bean;

import java.util.Date;

/**
 * A user's score (0-10) and remark on a course (GetCourseScores / SetCourseScore).
 */
public class CourseScore {
    public long CourseID;
    public long UID;
    public String UName;
    public String UPic;
    /**
     * Ranges from 0 to 10 and is held as a double.
     */
    public double Score;
    public String Desc;
    public Date Date;
}
