/*
 * Invites a friend into a class from the add hub and checks the request the server stored. pick
 * drives each picker: it opens the activity a click starts, taps the matching row, confirms if the
 * tap did not finish the picker, and hands the result back to the screen that started it. The
 * member picker sits behind an intermediate screen, so the test relays that screen's result to the
 * invite screen by hand. A commit with no group is refused with a toast; with a group and a member
 * chosen, it opens a dialog for the invite text.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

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
 * Add hub -> 邀请加入 -> (no group: refused) the class -> a friend from the contacts -> the invite text
 * (Chinese, in the URL) -> the server holds the invite for the friend with the text.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteToGroupJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** opens the picker the click starts, taps the row showing the text, and hands its result back */
    private static Activity pick(Activity from, int id, String text) throws Exception {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity picker = JobTestSupport.open(started);
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++)
            if (BrowseContactBookJobTest.withText(list.getChildAt(i), text) != null)
                list.performItemClick(list.getChildAt(i), i, i);
        // If the tap did not finish the picker, navMore confirms the choice and sets the result.
        if (!picker.isFinishing())
            picker.findViewById(R.id.navMore).performClick();
        // Delivers the picker's result code and intent to the starting activity, matched by the
        // intent that started it.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void inviteAFriendIntoTheClass() throws Exception {
        JoinGroupByInviteActivity invite = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.invate_to_group_layout);
        // Committing before a group is chosen must only show the toast.
        invite.findViewById(R.id.btn_commit).performClick();
        assertEquals("您忘了选择加入的群组喔！", ShadowToast.getTextOfLatestToast());

        pick(invite, R.id.tv_group_add, "一年级(1)班");
        assertEquals("一年级(1)班", ((TextView) invite.findViewById(R.id.tv_group)).getText().toString());
        invite.findViewById(R.id.tv_member_add).performClick();
        // tv_member_add opens an intermediate screen; its tv_from_ux starts the contact picker
        // that pick drives.
        Intent typeIntent = shadowOf(invite).getNextStartedActivity();
        Activity type = JobTestSupport.open(typeIntent);
        pick(type, R.id.tv_from_ux, "赵老师");
        // pick delivered the contact to the intermediate screen; this relays that screen's own
        // result, so the invite screen shows the member.
        shadowOf(invite).receiveResult(typeIntent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals("赵老师", ((TextView) invite.findViewById(R.id.tv_members)).getText().toString());

        invite.findViewById(R.id.btn_commit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) BrowseContactBookJobTest.find(dialog, EditText.class)).setText("来我们班看看吧");
        BrowseContactBookJobTest.withText(dialog, "确定").performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("发送邀请成功"));
        // The full text ends with a full stop, which is why the poll above used contains.
        assertEquals("发送邀请成功。", JobTestSupport.dialogText());

        // Takes the first stored group request. Scene and GID are the values the test expects for
        // this class invite, and UID is the invited friend's id.
        JSONObject request = (JSONObject) ContactEndpoints.table(server, "groupRequests").get(0);
        assertEquals(101, request.getIntValue("Scene"));
        assertEquals(502, request.getIntValue("GID"));
        assertEquals(10003, request.getIntValue("UID"));
        assertEquals("来我们班看看吧", request.getString("Msg"));
        // Tel must equal 赵老师's number from the phone book, and Msg the Chinese text exactly as
        // typed.
        assertTrue(request.getString("Tel"), "13700000003".equals(request.getString("Tel")));
    }
}
