/*
 * Checks that unsent notice text survives as a draft and can be reopened. The test signs in, waits
 * until group 502 and the user's manager role are known, and opens that group's notice list. It
 * types text into the editor, backs out and confirms the save prompt. It then rebuilds the list,
 * follows the red banner row into the draft box and taps the draft. The reopened editor must hold
 * the same text, and the draft store must be empty afterwards. Each test gets its own stub server,
 * started in setUp and stopped in tearDown.
 */
package ucux.app.info.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.DraftBoxActivity;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.content.InfoListJobTest;
import ucux.biz.GroupsBiz;
import ucux.live.LiveLinks;
import ucux.server.StubServer;

/**
 * The draft box: back from 发通知 with text, the draft is saved; the notice list's banner opens the draft
 * box, whose row reopens the editor with the text and is gone from the box.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDraftJobTest {

    /**
     * The same text is typed into the editor, used to find the draft box row, and compared with
     * the reopened editor, so all three checks depend on it.
     */
    private static final String TEXT = "周五下午大扫除，请带抹布。";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts its own stub server; tearDown stops it again.
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /**
     * Resolves the list intent for group 502, launches it, and returns only once the "发通知" entry
     * has been rendered, so callers can click menu entries right away; it is called a second time
     * to build a fresh list after the draft exists.
     */
    private static Activity openList() throws Exception {
        Activity list = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(list.getWindow().getDecorView()).contains("发通知"));
        return list;
    }

    @Test
    public void aSavedDraftReopensTheEditor() throws Exception {
        JobTestSupport.open(JobTestSupport.signIn());
        // The list is opened only after the sign-in sync has stored group 502 and marked the user
        // as its manager.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(502) != null && ContactsBiz.isGroupManager(502));
        Activity list = openList();
        // Before any draft exists the banner row is hidden; this baseline makes the later "shown"
        // check meaningful.
        assertEquals(View.GONE, list.findViewById(R.id.netHeadRlot).getVisibility());
        list.getWindow().getDecorView().findViewWithTag(-301L).performClick(); // 发通知
        // The click only records a start request; open launches the recorded intent as a real
        // activity.
        Activity editor = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.send_edit)).setText(TEXT);
        // Backing out with typed text does not simply close the editor; it raises the save prompt
        // checked next.
        editor.findViewById(R.id.navBack).performClick();
        assertEquals("辛苦编辑的内容，需要保存到草稿箱吗？", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");
        assertTrue(editor.isFinishing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The first list is finished so that the second openList builds a new one, which reads the
        // saved draft and shows the banner.
        list.finish();

        list = openList();
        TextView banner = list.findViewById(R.id.tv_red_tip);
        assertTrue(banner.isShown());
        assertEquals("你有未发送成功的信息（点击可查看）", banner.getText().toString());
        // The whole header row, not the banner text, is the click target that starts the draft
        // box.
        list.findViewById(R.id.netHeadRlot).performClick();
        Activity box = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        assertEquals(DraftBoxActivity.class, box.getClass());

        // tapRow finds the row showing the draft text, clicks it and returns the activity that
        // click starts.
        Activity reopened = BrowseContactBookJobTest.tapRow(box, box.getWindow().getDecorView(), TEXT);
        assertEquals(InfoSendActivity.class, reopened.getClass());
        assertEquals(TEXT, ((EditText) reopened.findViewById(R.id.send_edit)).getText().toString());
        // Reopening a draft takes it out of the store, so the draft list is empty afterwards.
        assertTrue(DraftBoxBiz.getDrafts(1).isEmpty());
    }
}
