/*
 * Reaches course search in two hops: navMore on the course home opens the category screen, and its
 * search header opens CourseSearchActivity. The test types a keyword into the search screen's
 * title field, submits it and reads the result grid. The expected titles and their order come from
 * the stub server.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.coursetag.CourseTagActivity;
import ucux.live.bean.CourseDisplay;
import ucux.server.StubServer;

/** From the category screen's search header, search courses by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchJobTest {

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
    public void keywordFindsTheMatchingCourses() throws Exception {
        JobTestSupport.signIn();
        Activity home = LiveLinks.open(UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString())));
        // navMore is clicked without waiting, so the course home must have its navigation bar
        // ready right after opening.
        home.findViewById(R.id.navMore).performClick();
        Activity tags = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(CourseTagActivity.class, tags.getClass());

        // The search header is found by its text 请输入课程名称进行搜索 and clicked to start the search
        // screen.
        LiveLinks.withText(tags.getWindow().getDecorView(), "请输入课程名称进行搜索").performClick();
        Activity search = JobTestSupport.open(shadowOf(tags).getNextStartedActivity());
        assertEquals(CourseSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.navTitle)).setText("沟通");
        // On this screen navTitle is the keyword field, and nav_search sends its text as the
        // query.
        search.findViewById(R.id.nav_search).performClick();

        // The grid has an adapter before results arrive, so the test waits for a count above zero.
        JobTestSupport.waitFor(() -> ((GridView) search.findViewById(R.id.gv_course)).getAdapter().getCount() > 0);
        GridView grid = search.findViewById(R.id.gv_course);
        // The server returns two courses for 沟通, in the order asserted on the next two lines.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("如何与孩子有效沟通", ((CourseDisplay) grid.getAdapter().getItem(0)).Title);
        assertEquals("青春期亲子关系直播课", ((CourseDisplay) grid.getAdapter().getItem(1)).Title);
    }
}
