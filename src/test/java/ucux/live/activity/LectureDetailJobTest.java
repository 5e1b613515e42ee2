package ucux.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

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
import ucux.server.StubServer;

/** J13: the lecturer row of a course opens the lecturer's profile (ucux://course/lecture) with his courses. */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailJobTest {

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
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.grp_lecture_desc) != null);
        detail.findViewById(R.id.grp_lecture_desc).performClick();

        Activity lecturer = LiveLinks.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(LectureDetailActivity3.class, lecturer.getClass());
        JobTestSupport.waitFor(() -> "陈教授".equals(LiveLinks.text(lecturer, R.id.tv_lecture_name)));
        assertEquals("陈教授", LiveLinks.text(lecturer, R.id.tv_lecture_name));
        assertEquals("儿童心理学教授，二十年家庭教育经验", LiveLinks.text(lecturer, R.id.tv_lecture_desc));
        GridView courses = lecturer.findViewById(R.id.gv_course);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("青春期亲子关系直播课", ((CourseDisplay) courses.getAdapter().getItem(1)).Title);
    }
}
