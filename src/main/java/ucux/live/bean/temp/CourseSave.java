package ucux.live.bean.temp;

import java.util.List;

/**
 * A course as edited by its lecturer (GetCourseForEdit / UpdateCourse / SaveCourseAndSections).
 * ST is the review state (2 = approved), RejectMsg why it was rejected; PicLocalPath is a cover not
 * yet uploaded.
 */
public class CourseSave {
    public long CourseID;
    public int Type;
    /**
     * Compared with CourseBiz.COURSE_ST_APPROVED; setCourseStatusText maps 0 to 3 to labels.
     */
    public int ST;
    public String RejectMsg;
    public String Title;
    public String Desc;
    public String Pic;
    public String PicLocalPath;
    /**
     * The course is charged only when this is above 0 (CourseBiz.isChargeCourseByPrice).
     */
    public double Price;
    public List<CourseCtgTag> Tags;
    public List<CourseExtTag> ExtTags;
    public List<CourseSectionSave> Sections;
}
