/*
 * Signs in, opens the circles tab, taps a recommended room in its sticky-header list, checks that
 * the room's topics are readable, and follows it. The follow is confirmed twice: by the toast and
 * by reading room 602 back from the server through FBlogApi.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.frame.api.FBlogApi;
import ucux.server.StubServer;

/**
 * Following a circle: the circles tab also lists recommended rooms; a public one opens with its topics
 * readable, and its follow button follows it on the server (FBlog/ApplyFollow).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFollowJobTest {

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
    public void recommendedPublicRoomCanBeReadAndFollowed() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_circle).performClick();
        // The room list fills after the tab switch, so the test waits for the room's name before
        // looking up its row.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(home.getWindow().getDecorView()).contains("亲子阅读"));
        // The sticky-header view wraps a plain ListView, so rows are found and clicked on the
        // wrapped list.
        ListView rooms = ((StickyListHeadersListView) home.findViewById(R.id.mListV)).getWrappedList();
        int row = CircleListJobTest.rowWithText(rooms, "亲子阅读");
        // The adapter position from rowWithText minus the first visible position gives the child
        // view to click.
        rooms.performItemClick(rooms.getChildAt(row - rooms.getFirstVisiblePosition()), row, rooms.getItemIdAtPosition(row));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleListActivity.class.getName(), next.getComponent().getClassName());

        Activity circle = JobTestSupport.open(next);
        // Waiting for the room's topic text shows the room's topics can be read before it is
        // followed.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains("推荐《小王子》。"));
        assertTrue(CircleListJobTest.texts(circle.getWindow().getDecorView()).contains("推荐《小王子》。"));

        circle.findViewById(R.id.switch_focus).performClick();
        CircleListJobTest.waitFor(() -> "关注成功，您可以在该圈子发言了。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注成功，您可以在该圈子发言了。", ShadowToast.getTextOfLatestToast());
        // The server's answer for room 602 includes the Room, and its IsFollowed flag must now be
        // true.
        assertTrue(FBlogApi.getMainTopicsAsync(602, true, 0).toBlocking().first().Room.IsFollowed);
    }
}
