package ucux.live.biz;

import android.widget.RatingBar;
import android.widget.TextView;

import ucux.live.bean.Course;
import ucux.live.bean.CourseSection;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.bean.temp.CourseSectionPublish;

/**
 * Course rules: live or not, live started, price and review-state texts, and the conversions the
 * detail page needs for payment and live watching.
 */
public class CourseBiz {

    /** Course.Type / CourseSectionSave.ST of a live course or section. */
    public static final int TYPE_LIVE = 1;

    /** Course.PlayST while the live session is on. */
    public static final int PLAY_ST_LIVING = 2;

    /** CourseSave.ST / CourseSectionSelect.CourseST of an approved course. */
    public static final int COURSE_ST_APPROVED = 2;

    public static boolean isLiveCourse(int type) {
        return type == TYPE_LIVE;
    }

    public static boolean isLiveCourse(Course course) {
        // A null course counts as not live, so callers need no null check.
        return course != null && isLiveCourse(course.Type);
    }

    /**
     * A live course whose live session is on now.
     */
    public static boolean isLiveStarting(Course course) {
        // A null course returns false before PlayST is read.
        return isLiveCourse(course) && course.PlayST == PLAY_ST_LIVING;
    }

    public static boolean isChargeCourseByPrice(double price) {
        // Zero or a negative price is free; 0.001 already counts as charged.
        return price > 0;
    }

    public static String getCoursePriceDisplay(double price) {
        // Always two decimals, so 12.5 shows as ¥12.50. The decimal separator follows the default
        // locale.
        return String.format("¥%.2f", price);
    }

    /**
     * Score is on a 0-10 scale, matching the bar's max of 10 (half a star per point on 5 stars).
     */
    public static void setRatingScoreValue(RatingBar ratingBar, double score) {
        // Rounds half up: 7.5 gives progress 8, which is four stars on a five-star bar.
        ratingBar.setProgress((int) Math.round(score));
    }

    /**
     * Review state of a course: 0 draft, 1 in review, 2 approved, 3 rejected.
     */
    public static void setCourseStatusText(TextView tv, int courseST) {
        switch (courseST) {
            case 0:
                tv.setText("未提交");
                break;
            case 1:
                tv.setText("审核中");
                break;
            case COURSE_ST_APPROVED:
                tv.setText("已审核");
                break;
            case 3:
                tv.setText("审核未通过");
                break;
            default:
                // Any other value, including a negative one, shows 未知.
                tv.setText("未知");
        }
    }

    /**
     * course must be non-null; only Lecturer is null-checked.
     */
    public static CoursePayConfirmInfo toConfirmInfo(Course course) {
        CoursePayConfirmInfo info = new CoursePayConfirmInfo();
        info.CourseId = course.CourseID;
        info.Title = course.Title;
        info.Pic = course.Pic;
        info.Price = course.Price;
        // The author is never null when there is no lecturer, but Lecturer.Name itself may still
        // be null.
        info.Author = course.Lecturer == null ? "" : course.Lecturer.Name;
        return info;
    }

    /**
     * The caller fills in ChatST and the play url from the play check.
     */
    public static CourseSectionPublish sectionToPublish(CourseSection section) {
        CourseSectionPublish publish = new CourseSectionPublish();
        // PublishUrl stays null and ChatST stays 0 here.
        publish.SectionID = section.SectionID;
        publish.ChatRoomID = section.ChatRoomID;
        return publish;
    }
}
