/*
 * Follows the course home's navMore button to the tag categories screen, checks that group and tag
 * labels are shown, then clicks the 数学 tag and checks the course list it opens. Views are located
 * by their shown text through LiveLinks.withText, and the tag's cell is found by walking up from
 * its label to the enclosing GridView so the click goes through the grid's item-click path.
 */
package ucux.live.activity.coursetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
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
import ucux.live.activity.home.CourseListActivity;
import ucux.server.StubServer;

/** The categories screen (course home's navMore) groups the tags; a tag lists its courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTagJobTest {

    /**
     * A new stub server is started before each test and stopped after it.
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
    public void categoriesAreGroupedAndATagListsItsCourses() throws Exception {
        JobTestSupport.signIn();
        Activity home = LiveLinks.open(UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString())));
        home.findViewById(R.id.navMore).performClick();
        Activity tags = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        View root = tags.getWindow().getDecorView();
        // Waits for one group label, then checks the rest on the loaded screen.
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "学科辅导") != null);
        assertNotNull(LiveLinks.withText(root, "家庭教育"));
        assertNotNull(LiveLinks.withText(root, "亲子沟通"));
        View maths = LiveLinks.withText(root, "数学");
        assertNotNull(maths);

        // the tag's cell in its group's grid
        View cell = maths;
        // The label may sit inside the cell's layout; climbing until the parent is the GridView
        // leaves cell as the grid's direct child.
        while (!(cell.getParent() instanceof GridView))
            cell = (View) cell.getParent();
        GridView grid = (GridView) cell.getParent();
        // The child index equals the adapter position here because the grid has not been scrolled.
        int position = grid.indexOfChild(cell);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        Activity list = JobTestSupport.open(shadowOf(tags).getNextStartedActivity());
        assertEquals(CourseListActivity.class, list.getClass());
        // The list screen takes the tag's name as its title.
        assertEquals("数学", LiveLinks.text(list, R.id.navTitle));
        View listRoot = list.getWindow().getDecorView();
        // LiveLinks.waitFor moves the main looper clock as well, which the paged list needs to
        // load.
        LiveLinks.waitFor(() -> LiveLinks.withText(listRoot, "小学数学思维训练") != null);
        assertNotNull(LiveLinks.withText(listRoot, "小学数学思维训练"));
        // A course from another tag is absent, so the list is filtered by the tag.
        assertNull(LiveLinks.withText(listRoot, "如何与孩子有效沟通"));
    }
}
