/*
 * Exercises the lecturer's Q&A manager, which is started from the home activity through IntentUtl.
 * The first test replies to a question, reopens the manager to see the stored reply, and deletes
 * the question after confirming. The second test cancels a camera capture and checks that no
 * picture is attached. The helpers open and row find the screen and list rows. Because a new
 * manager is opened from the same home each time, later checks see server state, not old list
 * contents.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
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
import ucux.live.util.IntentUtl;
import ucux.server.StubServer;

/** The lecturer's Q&A management (IntentUtl.startCourseCmtManagerActivity): questions on his courses, reply, delete. */
@RunWith(RobolectricTestRunner.class)
public class CourseCmtManagerJobTest {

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
     * Starts the manager and builds it from the recorded intent, then idles 1.5 s so the first
     * load can arrive; callers still wait for the specific rows they need.
     */
    private static Activity open(Activity home) throws Exception {
        IntentUtl.startCourseCmtManagerActivity(home);
        Activity manager = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        LiveLinks.idleFor(1500);
        return manager;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Climbs from a view inside a row to the row itself, the ListView's direct child that takes
     * clicks. Precondition: the view must sit inside a ListView.
     */
    private static View row(View inRow) {
        while (!(inRow.getParent() instanceof ListView))
            inRow = (View) inRow.getParent();
        return inRow;
    }

    @Test
    public void lecturerRepliesToAQuestionThenDeletesIt() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        Activity manager = open(home);
        LiveLinks.waitFor(() -> LiveLinks.withText(root(manager), "一年级识字直播课") != null);
        View question = LiveLinks.withText(root(manager), "直播课需要准备什么？");
        assertNotNull(question);
        // The seeded text 欢迎在这里提问 must be absent from this manager's list.
        assertNull("only questions on his courses", LiveLinks.withText(root(manager), "欢迎在这里提问"));

        // Clicking the question's row is what brings up the quick input for a reply.
        row(question).performClick();
        QuickInputLayout input = manager.findViewById(R.id.quick_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.getInputEditText().setText("准备好铅笔和本子");
        input.getBtnSend().performClick();
        // The list renders a reply as replier name, 回复, asker name, a colon and the content; the
        // test waits for that exact string.
        String reply = "王老师 回复 张小明家长: 准备好铅笔和本子";
        JobTestSupport.waitFor(() -> LiveLinks.withText(root(manager), reply) != null);
        // After sending, the quick input hides again.
        assertEquals(View.GONE, input.getVisibility());

        // A second manager opened from the same home reloads from the server, so the reply seen
        // here was stored there.
        Activity again = open(home);
        LiveLinks.waitFor(() -> LiveLinks.withText(root(again), reply) != null);
        assertNotNull("stored by the server", LiveLinks.withText(root(again), reply));
        // A long press on the row asks to delete the question, and the exact confirmation text is
        // checked.
        row(LiveLinks.withText(root(again), "直播课需要准备什么？")).performLongClick();
        assertEquals("确定删除该提问？", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");
        JobTestSupport.waitFor(() -> LiveLinks.withText(root(again), "直播课需要准备什么？") == null);
        // One more new manager must not show the deleted question either.
        assertNull(LiveLinks.withText(root(open(home)), "直播课需要准备什么？"));
    }

    @Test
    public void aCancelledPhotoAddsNoPictureToTheReply() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        Activity manager = open(home);
        LiveLinks.waitFor(() -> LiveLinks.withText(root(manager), "直播课需要准备什么？") != null);
        row(LiveLinks.withText(root(manager), "直播课需要准备什么？")).performClick();
        QuickInputLayout input = manager.findViewById(R.id.quick_input);
        input.findViewById(R.id.img_btn).performClick();
        // The picture grid is the plugin layout's last child. It starts with only the add cell, so
        // a count of one means no picture is attached.
        GridView pictures = (GridView) input.getPluginLayout().getChildAt(input.getPluginLayout().getChildCount() - 1);
        assertEquals(1, pictures.getAdapter().getCount()); // the add cell
        pictures.performItemClick(null, 0, 0);
        LiveLinks.idleFor(200); // the action sheet is a dialog fragment
        // The action sheet shows as a dialog, so 拍照 is pressed through the dialog helper like any
        // other button.
        LiveLinks.pressInDialog("拍照");
        // The camera is not launched; the shadow only records the capture intent, which the test
        // checks and then answers by hand.
        Intent capture = shadowOf(manager).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the user backs out of the camera without taking a photo
        shadowOf(manager).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // After a cancelled result, the grid still holds just the add cell and the picture counter
        // stays hidden.
        assertEquals(1, pictures.getAdapter().getCount());
        assertEquals(View.GONE, input.findViewById(R.id.tv_img_count).getVisibility());
    }
}
