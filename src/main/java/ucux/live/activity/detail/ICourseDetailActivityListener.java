package ucux.live.activity.detail;

import java.util.List;

import rx.functions.Action1;

import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;

/**
 * What the course detail host (CourseDetailActivity) offers its tab and player fragments.
 */
public interface ICourseDetailActivityListener extends ICourseSectionSwitchListener {

    CourseDetail getCourseDetailData();

    long getCurrentSectionId();

    long getCourseId();

    Course getCourse();

    /**
     * May be null; the play check reports that case as no playable section.
     */
    CourseSection getCurrentSection();

    List<CourseSection> getCourseSectionList();

    void addOneCourseComment();

    void removeCourseComment(int removeCnt);

    /**
     * Checks that the current section may be played; action gets the play info, errorAction the
     * reason when it may not.
     */
    void onPlayCourseCheck(Action1<CourseSectionPlay> action, Action1<String> errorAction);
}
