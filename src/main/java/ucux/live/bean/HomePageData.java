package ucux.live.bean;

import java.util.List;

import ucux.entity.common.AD;

/**
 * GetHomePageData reply: banner ads, hot courses and recommended courses.
 */
public class HomePageData {
    public List<AD> ADs;
    /**
     * Hot and recommended courses use the same item type as every other course list.
     */
    public List<CourseDisplay> HotCourses;
    public List<CourseDisplay> RecommendCourses;
}
