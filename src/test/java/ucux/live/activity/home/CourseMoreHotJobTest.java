/*
 * Follows 更多热门 on the course home to CourseMoreHotActivity and checks that its paged grid lists
 * the hot courses in the server's order, most played first. The home is opened through its ucux
 * link, the tap's recorded intent is opened, and the grid is read once its adapter has rows.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.bean.CourseDisplay;
import ucux.server.StubServer;

/** 更多热门 on the course home opens the paged grid of hot courses, most played first. */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreHotJobTest {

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
    public void moreHotListsTheHotCourses() throws Exception {
        JobTestSupport.signIn();
        Activity home = LiveLinks.open(UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString())));
        JobTestSupport.waitFor(() -> home.findViewById(R.id.tv_more_hot_course) != null);
        // The home's 更多 link is a plain view click whose started intent is recorded instead of
        // being run.
        home.findViewById(R.id.tv_more_hot_course).performClick();

        Activity more = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(CourseMoreHotActivity.class, more.getClass());
        PullToRefreshGridView grid = more.findViewById(R.id.grid_ct_list);
        // PullToRefreshGridView wraps the real GridView, and the adapter sits on the refreshable
        // view it returns.
        GridView courses = grid.getRefreshableView();
        // Waiting only for a non-null adapter is not enough, since the first page may still be
        // empty.
        LiveLinks.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
        assertEquals(2, courses.getAdapter().getCount());
        // Index 0 is the most played course and index 1 the next; this order is the one the home's
        // hot grid shows.
        assertEquals("如何与孩子有效沟通", ((CourseDisplay) courses.getAdapter().getItem(0)).Title);
        assertEquals("小学数学思维训练", ((CourseDisplay) courses.getAdapter().getItem(1)).Title);
    }
}
