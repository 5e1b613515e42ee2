/*
 * Runs a room admin's moderation flow end to end. After the class circle shows the server's page,
 * four long-press menu actions run in a fixed order, and each one is confirmed by its exact toast.
 * The test then inspects the stub server's topics and rooms tables. Finally it opens the
 * featured-topics screen and checks what it lists. Each action finds its row again by visible text
 * through longPressMenu rather than reusing a position.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.supluo.refreshswip.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The room's admin long-presses topics: silences another user and deletes that user's topic,
 * features and pins one; 精华帖 then lists the featured topic.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleModerateJobTest {

    /**
     * Rows are matched by contained text, so each constant must be unique among the visible rows
     * of the list.
     */
    private static final String MINE = "请大家分享孩子的暑假读书心得。", OTHERS = "运动会需要带水吗？";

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
    public void adminFeaturesPinsSilencesAndDeletes() throws Exception {
        Activity circle = CircleListJobTest.openClassCircle();
        // the server's page (with the pinned strip), not only the cached topics
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains(OTHERS)
                && CircleListJobTest.texts(circle.getWindow().getDecorView()).contains("本周五下午举行亲子运动会，欢迎家长参加。"));
        // Silencing must come before deleting. Both act on the same row, and once the delete
        // removes it, rowWithText would throw AssertionError.
        longPressMenu(circle, OTHERS, "禁言", "禁言成功");
        longPressMenu(circle, OTHERS, "删除", "删除成功");
        // Featuring and pinning both act on the same row. Each call looks the row up again because
        // the list may have been redrawn after the previous action.
        longPressMenu(circle, MINE, "设置精华帖", "设置精华帖成功");
        longPressMenu(circle, MINE, "设置置顶", "置顶成功");

        // mine stays null unless the table holds TopicID 40002; in that case the getBooleanValue
        // calls below throw NullPointerException.
        JSONObject mine = null;
        for (Object o : ContactEndpoints.table(server, "topics")) {
            // In one pass, every stored topic is checked against this ID while the loop also picks
            // out the record to inspect.
            assertTrue(((JSONObject) o).getLongValue("TopicID") != 40005);
            if (((JSONObject) o).getLongValue("TopicID") == 40002)
                mine = (JSONObject) o;
        }
        assertTrue(mine.getBooleanValue("IsPerfect") && mine.getBooleanValue("IsTop"));
        // Only the first room in the table is inspected; its ForbidUIDs array must contain the
        // silenced user's ID.
        assertTrue(((JSONObject) ContactEndpoints.table(server, "rooms").get(0)).getJSONArray("ForbidUIDs").contains(10002L));

        circle.findViewById(R.id.ll_jht).performClick();
        // The featured screen is opened from the intent recorded for the click, and the class
        // assertion confirms which screen it was.
        Activity featured = JobTestSupport.open(shadowOf(circle).getNextStartedActivity());
        assertEquals(WonderfulTopicListActivity.class, featured.getClass());
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(featured.getWindow().getDecorView()).contains(MINE));
        String shown = CircleListJobTest.texts(featured.getWindow().getDecorView());
        assertTrue(shown, shown.contains(MINE));
        // The pinned-strip text must be absent, so the featured list shows only featured topics
        // and not the circle's pinned entries.
        assertFalse(shown, shown.contains("本周五下午举行亲子运动会，欢迎家长参加。"));
    }

    /** Long-presses the topic row with the text, picks the menu item and waits for the toast. */
    static void longPressMenu(Activity circle, String text, String item, String toast) throws Exception {
        // The list is fetched again on every call, so the helper works against the activity's
        // current views.
        ListView topics = ((RefreshListView) circle.findViewById(R.id.list_view)).getRefreshableView();
        int row = CircleListJobTest.rowWithText(topics, text);
        // The listener is invoked directly with the row as both position and id, as in the detail
        // test.
        topics.getOnItemLongClickListener().onItemLongClick(topics, topics.getChildAt(row - topics.getFirstVisiblePosition()), row, row);
        // The menu can show after a delay, so the wait needs a latest dialog that contains the
        // wanted item.
        CircleListJobTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
        View button = BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // waitFor does not throw on timeout, so this assertion catches a missing item, and its
        // message lists the texts the dialog did offer.
        assertTrue(CircleListJobTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), button != null);
        button.performClick();
        // The toast is compared exactly. A leftover toast from an earlier action keeps the wait
        // going until its 200 rounds of 100 ms run out.
        CircleListJobTest.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The message is the current dialog text, so a failure shows whatever dialog appeared
        // instead of the expected toast.
        assertEquals(JobTestSupport.dialogText(), toast, ShadowToast.getTextOfLatestToast());
    }
}
