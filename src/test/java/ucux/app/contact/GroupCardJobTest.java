package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.MemberBiz;
import ucux.app.managers.uri.UriResolver;
import ucux.biz.GroupsBiz;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * B11: the class's card (the class list's "more" button, OrganDetailActivity), as the class's manager:
 * rename the class, invite the members without an account; and leaving a group from its card.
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

    @Test
    public void leaveAGroup() throws Exception {
        // 赵老师, the manager of 书法兴趣群, adds 王老师 by phone; his sign-in relates him to the record
        GroupNotifyJobTest.post(server, "sns/v3/Sns/AddGroupMember?gid=503", server.tokenFor("zhaolaoshi"),
                "{\"Name\":\"王老师\",\"Tel\":\"13800000001\",\"MTypeID\":32}");
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        JobTestSupport.waitFor(() -> MemberBiz.isInGroup(503, 10001)); // the contact book has loaded
        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=group&gid=503"); // the group's card link
        OrganDetailActivity card = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(() -> exitButton(card) != null);
        exitButton(card).performClick();
        confirmLatestDialog();

        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(503) == null);
        assertNull(GroupsBiz.queryGroups(503)); // gone from the contact book
        for (Object o : ContactEndpoints.table(server, "members"))
            assertFalse(((JSONObject) o).getLongValue("GID") == 503 && ((JSONObject) o).getLongValue("UID") == 10001);
    }

    /** the card's 退出 button shown (at the bottom for a card opened by its link) */
    private static TextView exitButton(Activity card) {
        for (int id : new int[]{R.id.btn_join_exit, R.id.qrcard_btn_join_exit}) {
            TextView b = (TextView) card.findViewById(id);
            if (b != null && b.isShown() && b.getText().toString().startsWith("退出"))
                return b;
        }
        return null;
    }
}

