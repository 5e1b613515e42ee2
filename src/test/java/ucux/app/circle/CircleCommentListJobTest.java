/*
 * Opens a topic's detail screen, taps one reply to reach its comment list, posts a comment, then
 * asks the server API directly whether the comment was stored. The opening, text collection and
 * row lookup all come from helpers in the other circle tests. The last step polls, because the
 * screen shows the new comment before the background send finishes.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.session.Comment;
import ucux.frame.api.FBlogApi;
import ucux.server.StubServer;

import java.util.List;

/**
 * A reply under a topic opens CircleCommentListActivity with its comments from the server; a new
 * comment is posted (FBlog/AddComment), shown and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleCommentListJobTest {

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
    public void replyShowsItsCommentsAndTakesANewOne() throws Exception {
        Activity detail = CircleListDetailJobTest.openTopic("请大家分享孩子的暑假读书心得。");
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(detail.getWindow().getDecorView()).contains("我家孩子读了《夏洛的网》。"));
        // The pull-to-refresh view wraps the actual ListView, so lookups and clicks go to the
        // inner list.
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.list_view)).getRefreshableView();
        int row = CircleListJobTest.rowWithText(replies, "我家孩子读了《夏洛的网》。");
        // rowWithText yields an adapter position, so the child index subtracts the first visible
        // position; for example, position 3 with position 1 first on screen is child 2.
        replies.performItemClick(replies.getChildAt(row - replies.getFirstVisiblePosition()), row, replies.getItemIdAtPosition(row));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The target class is checked before opening, so a wrong screen fails here instead of in a
        // later wait.
        assertEquals(CircleCommentListActivity.class.getName(), next.getComponent().getClassName());

        Activity comments = JobTestSupport.open(next);
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(comments.getWindow().getDecorView()).contains("这本书很适合一年级。"));
        assertTrue(CircleListJobTest.texts(comments.getWindow().getDecorView()), CircleListJobTest.texts(comments.getWindow().getDecorView()).contains("这本书很适合一年级。"));

        ((EditText) comments.findViewById(R.id.reply_edit)).setText("谢谢推荐！");
        comments.findViewById(R.id.send_btn).performClick();
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(comments.getWindow().getDecorView()).contains("谢谢推荐！"));
        assertTrue(CircleListJobTest.texts(comments.getWindow().getDecorView()), CircleListJobTest.texts(comments.getWindow().getDecorView()).contains("谢谢推荐！"));

        // the row shows at once; the server gets the comment from the app's send in the background
        List<Comment> kept = FBlogApi.getTopicCommentListAsync(40004, 0).toBlocking().first();
        // Polls up to 50 times at 100 ms intervals, about five seconds, until the server returns
        // two comments.
        for (int i = 0; i < 50 && kept.size() < 2; i++) {
            Thread.sleep(100);
            kept = FBlogApi.getTopicCommentListAsync(40004, 0).toBlocking().first();
        }
        // One comment existed before, so the new one must be second and carry the signed-in user's
        // name.
        assertEquals(2, kept.size());
        assertEquals("王老师", kept.get(1).getUName());
    }
}
