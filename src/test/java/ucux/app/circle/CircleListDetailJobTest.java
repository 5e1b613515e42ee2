/*
 * Drives the topic detail screen under Robolectric against a stub server that is started before
 * each test and stopped after it. openTopic uses CircleListJobTest's helpers to reach the class
 * circle, taps the topic's row and opens the CircleListDetailActivity that the tap started. One
 * test checks that the topic and a reply are both rendered. The other long-presses the reply,
 * picks the delete item in the latest dialog, and then checks both the screen and the server's
 * topics table.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.supluo.refreshswip.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * Tapping a topic in the circle opens CircleListDetailActivity, which shows the
 * topic with its replies (floors) from the server (FBlog/GetSubTopics); the author deletes a floor.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleListDetailJobTest {

    /**
     * Replaced in every setUp and stopped in every tearDown, so each test talks to its own server
     * instance.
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
    public void topicShowsItsReplies() throws Exception {
        Activity detail = openTopic("请大家分享孩子的暑假读书心得。");
        // The wait is on the reply text because it arrives only with the server's page. waitFor
        // returns quietly when its rounds run out, so the asserts below are what report a missing
        // text.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(detail.getWindow().getDecorView()).contains("我家孩子读了《夏洛的网》。"));
        String shown = CircleListJobTest.texts(detail.getWindow().getDecorView());
        // The whole screen text is the assertion message, so a failure prints everything that was
        // rendered.
        assertTrue(shown, shown.contains("请大家分享孩子的暑假读书心得。"));
        assertTrue(shown, shown.contains("我家孩子读了《夏洛的网》。"));
    }

    @Test
    public void authorDeletesAFloor() throws Exception {
        Activity detail = openTopic("请大家分享孩子的暑假读书心得。");
        String floor = "我家孩子读了《夏洛的网》。";
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(detail.getWindow().getDecorView()).contains(floor));
        // The detail list is a PullToRefreshListView, not the circle's RefreshListView; the rows
        // live in its inner refreshable ListView.
        ListView floors = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.getWindow().getDecorView().findViewById(R.id.list_view)).getRefreshableView();
        // rowWithText returns an adapter position, which is the first visible position plus the
        // child index. For example, first visible 2 and child 1 give 3, and getChildAt(3 - 2) maps
        // back to that child.
        int row = CircleListJobTest.rowWithText(floors, floor);
        // The long-click listener is called directly, with the row used as both position and id,
        // instead of simulating a touch.
        floors.getOnItemLongClickListener().onItemLongClick(floors, floors.getChildAt(row - floors.getFirstVisiblePosition()), row, row);
        // The menu dialog can appear after a delay, so the wait needs both a latest dialog and a
        // delete item inside it.
        CircleListJobTest.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && BrowseContactBookJobTest.withText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除") != null);
        BrowseContactBookJobTest.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        CircleListJobTest.waitFor(() -> !CircleListJobTest.texts(detail.getWindow().getDecorView()).contains(floor));
        assertTrue(!CircleListJobTest.texts(detail.getWindow().getDecorView()).contains(floor));
        // The server side is checked too: no record left in the stub's topics table may carry this
        // TopicID.
        for (Object o : ContactEndpoints.table(server, "topics"))
            assertTrue(((com.alibaba.fastjson.JSONObject) o).getLongValue("TopicID") != 40004);
    }

    /** Opens the class circle from the home screen and taps the topic with the text. */
    static Activity openTopic(String text) throws Exception {
        Activity circle = CircleListJobTest.openClassCircle();
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains(text));
        ListView topics = ((RefreshListView) circle.findViewById(R.id.list_view)).getRefreshableView();
        int row = CircleListJobTest.rowWithText(topics, text);
        // performItemClick needs the row's child view, its adapter position and its id; the id is
        // read from the adapter at that position.
        topics.performItemClick(topics.getChildAt(row - topics.getFirstVisiblePosition()), row, topics.getItemIdAtPosition(row));
        Intent next = shadowOf(circle).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent, and the class-name check fails the
        // test if the tap started a different screen.
        assertEquals(CircleListDetailActivity.class.getName(), next.getComponent().getClassName());
        return JobTestSupport.open(next);
    }
}
