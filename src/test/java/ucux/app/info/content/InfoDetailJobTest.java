/*
 * Opens a class's notice list, taps the parent-meeting notice and checks that the detail screen
 * shows its text and an existing comment from the stub server. Both tests then post a reply, one
 * through the send button and one through the keyboard's send action, and wait for it to appear on
 * screen. They then read the notice list back through InfoApi to confirm that the server now
 * counts two comments. openParentMeetingNotice holds the shared steps and returns once the detail
 * screen's comments have loaded; rowWithText is also used by InfoListJobTest.
 */
package ucux.app.info.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.server.StubServer;

/**
 * A notice of the list opens InfoDetailActivity with its comments from the server; the
 * reply box posts a new comment (Info/AddComment), which joins the list and is counted on the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailJobTest {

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
    public void noticeShowsItsCommentsAndTakesANewOne() throws Exception {
        Activity detail = openParentMeetingNotice();
        String shown = InfoListJobTest.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("明天上午九点开家长会，请准时参加。"));
        assertTrue(shown, shown.contains("请家长带好笔记本。"));

        detail.findViewById(R.id.reply_btn).performClick();
        // The reply button opens a dialog; the edit field and the send button are looked up inside
        // that dialog, not in the activity.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("收到，一定准时到。");
        reply.findViewById(R.id.send_btn).performClick();
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(detail.getWindow().getDecorView()).contains("收到，一定准时到。"));
        assertTrue(InfoListJobTest.texts(detail.getWindow().getDecorView()).contains("收到，一定准时到。"));

        // the server keeps it: the notice now counts two comments
        List<Info> infos = InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first();
        assertEquals(20001L, infos.get(1).getInfoID());
        // Two comments: the one already on the server plus the one just sent.
        assertEquals(2, infos.get(1).getCommCnt());
    }

    /** the keyboard's send key (an editor action with no key event) posts the comment too */
    @Test
    public void keyboardSendKeyPostsTheComment() throws Exception {
        Activity detail = openParentMeetingNotice();

        detail.findViewById(R.id.reply_btn).performClick();
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reply_edit);
        input.setText("收到，一定准时到。");
        // Calling onEditorAction directly delivers the send action without a key event, the path a
        // soft keyboard takes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(detail.getWindow().getDecorView()).contains("收到，一定准时到。"));
        assertTrue(InfoListJobTest.texts(detail.getWindow().getDecorView()).contains("收到，一定准时到。"));
        assertEquals(2, InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first().get(1).getCommCnt());
    }

    /** signs in, opens the class's notice list and the parent-meeting notice, with its comments loaded */
    private static Activity openParentMeetingNotice() throws Exception {
        // signIn's returned intent is not opened here; the list activity is started from its own
        // intent instead.
        JobTestSupport.signIn();
        Activity list = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        // Three items are one header row and two infos; the notice is last, so the list is
        // scrolled to position 2 before its row can be found among the laid-out children.
        JobTestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        recycler.scrollToPosition(2);
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(recycler).contains("明天上午九点开家长会"));
        rowWithText(recycler, "明天上午九点开家长会").performClick();
        Activity detail = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(detail.getWindow().getDecorView()).contains("请家长带好笔记本。"));
        return detail;
    }

    /**
     * Searches only laid-out children, so the row must be on screen first; the first match wins,
     * and when none matches the error includes all of the recycler's text.
     */
    public static View rowWithText(RecyclerView recycler, String text) {
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (InfoListJobTest.texts(recycler.getChildAt(i)).contains(text))
                return recycler.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + InfoListJobTest.texts(recycler));
    }
}
