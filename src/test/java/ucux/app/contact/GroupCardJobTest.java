package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * B11: the class's card (the class list's "more" button, OrganDetailActivity), as the class's manager:
 * rename the class, invite the members without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCardJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    private static OrganDetailActivity openCard() throws Exception {
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "学生(2)");
        clazz.findViewById(R.id.navMore).performClick();
        OrganDetailActivity card = JobTestSupport.open(shadowOf(clazz).getNextStartedActivity());
        return card;
    }

    private static void confirmLatestDialog() {
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private JSONObject serverGroup() {
        for (Object o : ContactEndpoints.table(server, "groups"))
            if (((JSONObject) o).getLongValue("GID") == 502)
                return (JSONObject) o;
        return null;
    }

    @Test
    public void renameTheClass() throws Exception {
        OrganDetailActivity card = openCard();
        card.findViewById(R.id.r_lot_name).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(card).getNextStartedActivityForResult();
        Activity edit = JobTestSupport.open(forResult.intent);
        ((EditText) edit.findViewById(R.id.inputETxt)).setText("");
        edit.findViewById(R.id.navMore).performClick();
        assertFalse(edit.isFinishing()); // an empty name is not taken
        ((EditText) edit.findViewById(R.id.inputETxt)).setText("一年级(1)班向日葵中队");
        edit.findViewById(R.id.navMore).performClick();
        shadowOf(card).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        JobTestSupport.waitFor(() -> "一年级(1)班向日葵中队".equals(serverGroup().getString("Name")));
        assertEquals("一年级(1)班向日葵中队", serverGroup().getString("Name"));
        assertEquals("一年级(1)班向日葵中队", ((TextView) card.findViewById(R.id.navTitle)).getText().toString());
    }

    @Test
    public void inviteTheMembersWithoutAnAccount() throws Exception {
        OrganDetailActivity card = openCard();
        card.findViewById(R.id.r_lot_invite_un_join).performClick();
        confirmLatestDialog(); // 邀请所有成员开通?
        confirmLatestDialog(); // the invitation text, "我是王老师" as it is filled in
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("已成功发送邀请。"));
        assertEquals("已成功发送邀请。", JobTestSupport.dialogText());
        JSONObject sms = ContactEndpoints.table(server, "smsInvites").getJSONObject(0);
        assertEquals("13900000002", sms.getString("Tel")); // 张小明家长, who has no account yet
        assertEquals("我是王老师", sms.getString("Msg"));
    }
}
