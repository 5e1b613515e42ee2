/*
 * Exercises the 答疑 tab of course 1001/2001: posting a question through QuickInputLayout, seeing
 * the tab title's count go from 答疑(1) to 答疑(2), then deleting the question on a freshly opened
 * page by long press and the confirm dialog. The count in the tab title serves as the signal that
 * a post or delete has been applied. The helpers open a detail already on that tab, give a
 * screen's decor view for text searches, and read the tab's title.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.frame.view.QuickInputLayout;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** The 答疑 tab lists the course's questions; the user asks one, it is stored, and deletes it again. */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentJobTest {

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

    /**
     * Opens a new detail activity on each call, waits until the TabLayout has its three tabs,
     * selects index 2 and waits for the 欢迎在这里提问 text before returning.
     */
    private static Activity openQAndA() throws Exception {
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.tabMenu) != null && ((TabLayout) detail.findViewById(R.id.tabMenu)).getTabCount() == 3);
        ((TabLayout) detail.findViewById(R.id.tabMenu)).getTabAt(2).select();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root(detail), "欢迎在这里提问") != null);
        return detail;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The third tab's title carries the question count, e.g. 答疑(1).
     */
    private static String qAndATab(Activity detail) {
        return ((TabLayout) detail.findViewById(R.id.tabMenu)).getTabAt(2).getText().toString();
    }

    @Test
    public void askAQuestionThenDeleteIt() throws Exception {
        JobTestSupport.signIn();
        Activity detail = openQAndA();
        // The one existing question is shown with 陈教授.
        assertNotNull(LiveLinks.withText(root(detail), "陈教授"));
        assertEquals("答疑(1)", qAndATab(detail));

        QuickInputLayout input = detail.findViewById(R.id.quick_input);
        input.getInputEditText().setText("孩子不愿意说话怎么办？");
        input.getBtnSend().performClick();
        // The post completes asynchronously, so the wait is on the count in the tab title.
        JobTestSupport.waitFor(() -> "答疑(2)".equals(qAndATab(detail)));
        assertEquals("答疑(2)", qAndATab(detail));
        assertNotNull(LiveLinks.withText(root(detail), "孩子不愿意说话怎么办？"));
        // After sending, the input field is emptied.
        assertEquals("", input.getInputEditText().getText().toString());

        // stored by the server: shown again on a fresh page, with the user's name
        Activity again = openQAndA();
        // A second detail page is a new activity, so finding the question there shows the server
        // stored it, under the signed-in user's name.
        assertEquals("答疑(2)", qAndATab(again));
        View mine = LiveLinks.withText(root(again), "孩子不愿意说话怎么办？");
        assertNotNull(mine);
        assertNotNull(LiveLinks.withText(root(again), "王老师"));

        View row = mine;
        // Climbs from the question's text to its row in the ListView, where the long press is
        // handled.
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        row.performLongClick();
        // The long press asks for confirmation before deleting.
        assertEquals("确定删除该提问？", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");
        JobTestSupport.waitFor(() -> LiveLinks.withText(root(again), "孩子不愿意说话怎么办？") == null);
        assertEquals("答疑(1)", qAndATab(again));
        // A third freshly opened page no longer lists the question.
        assertNull(LiveLinks.withText(root(openQAndA()), "孩子不愿意说话怎么办？"));
    }
}
