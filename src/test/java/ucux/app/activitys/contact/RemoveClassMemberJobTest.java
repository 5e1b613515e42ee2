/*
 * Removes a student from the class list by long-pressing its row, choosing 删除成员 and confirming. It
 * then checks three sources: the visible rows, the stub server's members table by MID, and the
 * app's local member table through the DAO session. MIDs 9002 and 9003 must be gone from both
 * stores, while 9004 stays on the server and 李小红 stays in the list.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.entity.dao.MemberDao;
import ucux.mgr.db.DBManager;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The class teacher (a manager of the class) long-presses a student -> 删除成员 -> confirms: the
 * server drops the student and the linked parent, and so does the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveClassMemberJobTest {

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
    public void managerRemovesAStudentWithItsParent() throws Exception {
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "学生(2)");
        View root = clazz.getWindow().getDecorView();
        ListView list = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        int i = 0;
        // The search stops at the last visible child, so if no earlier row shows the name, that
        // last child is long-pressed.
        while (i < list.getChildCount() - 1 && BrowseContactBookJobTest.withText(list.getChildAt(i), "张小明") == null)
            i++;
        // The child index counts only visible rows, so the first visible position is added to get
        // the adapter position.
        int position = list.getFirstVisiblePosition() + i;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), position, list.getItemIdAtPosition(position));

        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除成员") != null);
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除成员").performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("张小明"));
        // The confirmation must do more than name the student: it must also warn that the parent's
        // data is deleted with it.
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("一并删除家长资料"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // The row leaves the list only after the removal completes, so the test waits before
        // asserting on the rows.
        JobTestSupport.waitFor(() -> !BrowseContactBookJobTest.rowTexts(root).contains("张小明"));
        assertFalse(BrowseContactBookJobTest.rowTexts(root).contains("张小明"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).contains("李小红"));
        List<Long> serverMids = new ArrayList<>();
        for (Object o : ContactEndpoints.table(server, "members"))
            serverMids.add(((JSONObject) o).getLongValue("MID"));
        // MIDs 9002 and 9003 must both be gone while 9004 remains, which shows the removal dropped
        // only those records and did not clear the table.
        assertFalse(serverMids.toString(), serverMids.contains(9002L) || serverMids.contains(9003L));
        assertTrue(serverMids.contains(9004L));
        // A count of zero in the local database shows the app deleted its own copies of both
        // records, not just the visible row.
        assertEquals(0, DBManager.instance().getDaoSession().getMemberDao().queryBuilder()
                .where(MemberDao.Properties.MID.in(9002L, 9003L)).count());
    }
}
