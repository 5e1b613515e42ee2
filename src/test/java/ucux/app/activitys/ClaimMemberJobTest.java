/*
 * Checks that a member record added to a teacher's group can be claimed from the group
 * notifications screen. The record is added on the stub server after that screen opens and before
 * the 未关联 tab is chosen, so the tab's load sees it. After the claim is confirmed, the test checks
 * two things: the server's members table now links the record to a user, and the group is stored
 * locally.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.contact.addmanager.AcceptFriendRequestJobTest;
import ucux.biz.GroupsBiz;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * After sign-in, 赵老师 adds the user (by phone) to her group; add hub -> 群组通知 -> 未关联 lists only that
 * record (not the class records already related) -> 关联 -> confirm: the server relates it, the group is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimMemberJobTest {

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
    public void claimAMemberRecordCreatedByATeacher() throws Exception {
        GroupNotifyActivity notify = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.new_group_request_layout);
        // Adding the record after the notify screen is built, but before the tab click, is the
        // ordering the test relies on for the 未关联 list to include it.
        ContactEndpoints.addMember(server, 503, "王老师", "13800000001", "群成员");
        notify.findViewById(R.id.rb_un_join).performClick();
        View root = notify.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("书法兴趣群"));
        // The row texts serve as the failure message. The check requires the new group to appear
        // and the already related class record to be absent.
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("书法兴趣群")
                && !BrowseContactBookJobTest.rowTexts(root).contains("一年级(1)班"));

        root.findViewById(R.id.bt_agree).performClick();
        // The check for a non-null dialog comes before dialogText, so the condition does not read
        // a dialog that is not there yet.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && JobTestSupport.dialogText().contains("确认关联身份"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("成功关联身份"));
        assertEquals("成功关联身份。", JobTestSupport.dialogText());

        // uid stays 0 when no row matches group 503 and 王老师, so the next assertion fails with 0.
        // If several rows match, the last one wins.
        long uid = 0;
        for (Object o : ContactEndpoints.table(server, "members"))
            if (((JSONObject) o).getLongValue("GID") == 503 && "王老师".equals(((JSONObject) o).getString("Name")))
                uid = ((JSONObject) o).getLongValue("UID");
        assertEquals(10001L, uid);
        // The claim also has to leave group 503 in local storage, not only on the server.
        assertNotNull(GroupsBiz.queryGroups(503));
    }
}
