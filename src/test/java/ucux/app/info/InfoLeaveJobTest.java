/*
 * Opens the comments-for-me screen through the two IntentUtil entry points and checks what each
 * shows. The notice test first has another user comment on a notice through the stub server's API.
 * It then signs in and expects to see the comment, its author, the notice's own text and its
 * existing comment. The circle test expects its comments on screen and checks that tapping one
 * starts the comment list of its topic. openLeave skips past other activities already started,
 * picking out the InfoLeaveActivity intent.
 */
package ucux.app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.circle.CircleCommentListActivity;
import ucux.app.circle.CircleListJobTest;
import ucux.app.utils.IntentUtil;
import ucux.server.StubServer;

/**
 * Comments left for me (留言), as the notice list's tip (runInfoLeaveActy) and the circles tab's
 * banner (runFBlogLeaveActy) open them; a circle comment on a floor opens the floor's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoLeaveJobTest {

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
    public void noticeCommentsForMeShowWithTheirNotice() throws Exception {
        // 李家长, on his own phone: his member record in the class is related to him, then he comments on the notice
        String token = server.tokenFor("lijiazhang");
        GroupNotifyJobTest.post(server, "sns/v3/Sns/RelateUserMembers", token, "");
        // The comment content is itself a JSON string nested inside the request body, hence the
        // double escaping; BID 20001 is the notice's info id, also asserted in InfoDetailJobTest.
        GroupNotifyJobTest.post(server, "info/v3/Info/AddComment", token,
                "{\"Scence\":1,\"BID\":20001,\"ContType\":1,\"Cont\":\"{\\\"Desc\\\":\\\"收到，我们会准时到。\\\"}\"}");
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // 502 is the class's group id used across these tests.
        IntentUtil.runInfoLeaveActy(home, 502);
        Activity leave = openLeave(home);
        // The circle list test's waitFor and texts helpers poll and flatten the screen's text
        // here.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(leave.getWindow().getDecorView()).contains("收到，我们会准时到。"));
        String shown = CircleListJobTest.texts(leave.getWindow().getDecorView());
        assertTrue(shown, shown.contains("收到，我们会准时到。") && shown.contains("李家长"));
        assertTrue(shown, shown.contains("请家长带好笔记本。"));
        assertTrue(shown, shown.contains("明天上午九点开家长会，请准时参加。"));
    }

    @Test
    public void circleCommentsForMeOpenTheirTopic() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        IntentUtil.runFBlogLeaveActy(home);
        Activity leave = openLeave(home);
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(leave.getWindow().getDecorView()).contains("这本书很适合一年级。"));
        String shown = CircleListJobTest.texts(leave.getWindow().getDecorView());
        assertTrue(shown, shown.contains("记得穿运动鞋。"));
        assertTrue(shown, shown.contains("我家孩子读了《夏洛的网》。"));

        // The pull-to-refresh widget wraps the real ListView, and item clicks must go to the inner
        // list.
        ListView list = ((PullToRefreshListView) leave.findViewById(R.id.list_view)).getRefreshableView();
        int row = CircleListJobTest.rowWithText(list, "这本书很适合一年级。");
        // getChildAt takes an index among the visible children, so the adapter row is shifted by
        // the first visible position; for example, row 3 with first visible position 1 clicks
        // child 2.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        // The next activity may start after a background step; peek waits without consuming the
        // intent, and get then takes it.
        CircleListJobTest.waitFor(() -> shadowOf(leave).peekNextStartedActivity() != null);
        Intent next = shadowOf(leave).getNextStartedActivity();
        assertEquals(CircleCommentListActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Drains started-activity intents in order until one names InfoLeaveActivity; with none left,
     * next becomes null and the test fails on getComponent.
     */
    private static Activity openLeave(Activity home) throws Exception {
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(InfoLeaveActivity.class.getName()))
            next = shadowOf(home).getNextStartedActivity();
        return JobTestSupport.open(next);
    }
}
