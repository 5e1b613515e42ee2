package ucux.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.Lecturer;
import ucux.server.StubServer;

/** The lecturer row of a course opens the lecturer's profile (ucux://course/lecture) with his courses; a course opens; 查看更多 lists all. */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailJobTest {

    /**
     * A new stub server is started before each test and stopped after it, so no test shares one
     * with another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    @Test
    public void lecturerShowsHisProfileAndCourses() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        // The lecturer row is found only once the course detail has filled in, so the click waits
        // for it.
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.grp_lecture_desc) != null);
        detail.findViewById(R.id.grp_lecture_desc).performClick();

        // The click only records the started intent; it is resolved through the manifest's filters
        // and opened here.
        Activity lecturer = LiveLinks.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(LectureDetailActivity3.class, lecturer.getClass());
        JobTestSupport.waitFor(() -> "陈教授".equals(LiveLinks.text(lecturer, R.id.tv_lecture_name)));
        assertEquals("陈教授", LiveLinks.text(lecturer, R.id.tv_lecture_name));
        assertEquals("儿童心理学教授，二十年家庭教育经验", LiveLinks.text(lecturer, R.id.tv_lecture_desc));
        GridView courses = lecturer.findViewById(R.id.gv_course);
        // The profile grid holds two courses; index 1 is the second.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("青春期亲子关系直播课", ((CourseDisplay) courses.getAdapter().getItem(1)).Title);
    }

    @Test
    public void lecturerCoursesOpenAndMoreListsThemAll() throws Exception {
        JobTestSupport.signIn();
        // Only the id is set, so the rest of the profile has to come from the server.
        Lecturer zhao = new Lecturer();
        zhao.LecturerID = 604;
        Activity lecturer = LiveLinks.open(LectureDetailActivity3.newIntent(zhao));
        GridView courses = lecturer.findViewById(R.id.gv_course);
        JobTestSupport.waitFor(() -> courses.getAdapter().getCount() > 0);
        assertEquals(8, courses.getAdapter().getCount());

        // Position 2 is the third cell, whose detail title ends in 第3课.
        courses.performItemClick(courses.getChildAt(2), 2, courses.getAdapter().getItemId(2));
        Activity detail = LiveLinks.open(shadowOf(lecturer).getNextStartedActivity());
        assertEquals(CourseDetailActivity.class, detail.getClass());
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.tv_course_title) != null);
        assertEquals("书法入门 第3课", LiveLinks.text(detail, R.id.tv_course_title));

        lecturer.findViewById(R.id.tv_more_hot_course).performClick();
        // 查看更多 starts an explicit activity, so it is opened directly rather than resolved as a
        // link.
        Activity more = JobTestSupport.open(shadowOf(lecturer).getNextStartedActivity());
        GridView all = ((PullToRefreshGridView) more.findViewById(R.id.grid_ct_list)).getRefreshableView();
        // The paged list fills in on a main-looper timer, hence the waitFor that moves the looper
        // clock too.
        LiveLinks.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
        // The full list has nine courses against the profile's eight; index 8 is the last.
        assertEquals(9, all.getAdapter().getCount());
        assertEquals("书法入门 第9课", ((CourseDisplay) all.getAdapter().getItem(8)).Title);
    }
}
