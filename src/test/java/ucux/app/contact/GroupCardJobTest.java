/*
 * Tests the group card screen, OrganDetailActivity, against a stub server started per test. Some
 * tests reach the card from the contact book's class tab, and the others through a group card link
 * resolved from the home screen. Several tests first call server endpoints directly with another
 * user's token to set up a membership, a join code or a new group. Each test then drives the card
 * with clicks and dialog buttons and checks both the app's local data, through MemberBiz and
 * GroupsBiz, and the stub server's tables.
 */
package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import self.lucio.component.sweetdialog.InputAlertDialog;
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
 * The class's card (the class list's "more" button, OrganDetailActivity), as the class's manager:
 * rename the class, invite the members without an account; and from a group's card: leaving it, joining it
 * by its code, dissolving one's own group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCardJobTest {

    /**
     * Replaced in every setUp and stopped in every tearDown.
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
     * Goes from the school to the class tab labelled with its student count, then takes the title
     * bar's more button to the card.
     */
    private static OrganDetailActivity openCard() throws Exception {
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "学生(2)");
        clazz.findViewById(R.id.navMore).performClick();
        return JobTestSupport.open(shadowOf(clazz).getNextStartedActivity());
    }

    /**
     * withText returns null when no view matches, so this throws NullPointerException if the
     * latest dialog has no confirm button.
     */
    private static void confirmLatestDialog() {
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Linear scan for GID 502; it returns null when the group is absent, and the callers use the
     * result without a null check.
     */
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
        // The rename editor is started for result, and its intent is kept so the result can be
        // routed back to the card.
        ShadowActivity.IntentForResult forResult = shadowOf(card).getNextStartedActivityForResult();
        Activity edit = JobTestSupport.open(forResult.intent);
        ((EditText) edit.findViewById(R.id.inputETxt)).setText("");
        edit.findViewById(R.id.navMore).performClick();
        assertFalse(edit.isFinishing()); // an empty name is not taken
        ((EditText) edit.findViewById(R.id.inputETxt)).setText("一年级(1)班向日葵中队");
        edit.findViewById(R.id.navMore).performClick();
        // The editor's result code and data are handed to the card by hand with the original
        // intent, which matches the pending request.
        shadowOf(card).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The rename reaches the server asynchronously, so the test waits on the server's stored
        // name before asserting.
        JobTestSupport.waitFor(() -> "一年级(1)班向日葵中队".equals(serverGroup().getString("Name")));
        assertEquals("一年级(1)班向日葵中队", serverGroup().getString("Name"));
        // The card's title must show the new name as well as the server.
        assertEquals("一年级(1)班向日葵中队", ((TextView) card.findViewById(R.id.navTitle)).getText().toString());
    }

    @Test
    public void inviteTheMembersWithoutAnAccount() throws Exception {
        OrganDetailActivity card = openCard();
        card.findViewById(R.id.r_lot_invite_un_join).performClick();
        confirmLatestDialog(); // 邀请所有成员开通?
        confirmLatestDialog(); // the invitation text, "我是王老师" as it is filled in
        // Success is signalled by a dialog text, not a toast, so the wait polls the dialog text.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("已成功发送邀请。"));
        assertEquals("已成功发送邀请。", JobTestSupport.dialogText());
        // Only the first SMS invite is checked, which holds the one member without an account.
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
        // The exit button appears once the card has loaded; button matches by the start of its
        // text.
        JobTestSupport.waitFor(() -> button(card, "退出") != null);
        button(card, "退出").performClick();
        confirmLatestDialog();

        // The local group record is removed asynchronously after the confirm, hence the wait.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(503) == null);
        assertNull(GroupsBiz.queryGroups(503)); // gone from the contact book
        // Every member record on the server is checked, and none may pair this group with the
        // signed-in user.
        for (Object o : ContactEndpoints.table(server, "members"))
            assertFalse(((JSONObject) o).getLongValue("GID") == 503 && ((JSONObject) o).getLongValue("UID") == 10001);
    }

    /** the card's join or exit button shown (at the bottom for a card opened by its link), by the start of its text */
    private static TextView button(Activity card, String text) {
        // Both ids are tried in order, and the first view that exists, is shown and has a label
        // starting with the text is returned.
        for (int id : new int[]{R.id.btn_join_exit, R.id.qrcard_btn_join_exit}) {
            TextView b = (TextView) card.findViewById(id);
            if (b != null && b.isShown() && b.getText().toString().startsWith(text))
                return b;
        }
        return null;
    }

    /** the card of a group, opened by its link from the home screen */
    private static OrganDetailActivity openCardByLink(long gid) throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // Group 501 serves only as a sign that the contact book has loaded, whichever gid is then
        // opened.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(501) != null); // the contact book has loaded
        // The link is resolved on the home activity, which records the card's start intent for the
        // next line.
        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=group&gid=" + gid);
        return JobTestSupport.open(shadowOf(home).getNextStartedActivity());
    }

    /** the code typed in the dialog that asks for it, and 确认 */
    private static void enterCode(String code) throws InterruptedException {
        // The wait requires an InputAlertDialog that is showing, so the code is not typed into an
        // older dialog.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) BrowseContactBookJobTest.find(dialog, EditText.class)).setText(code);
        BrowseContactBookJobTest.withText(dialog, "确认").performClick();
    }

    @Test
    public void joinAGroupByItsCode() throws Exception {
        // 赵老师, the manager of 书法兴趣群, lets it be joined with a code
        GroupNotifyJobTest.post(server, "sns/v3/Sns/UpdateGroup", server.tokenFor("zhaolaoshi"),
                "{\"GID\":503,\"Name\":\"书法兴趣群\",\"JMode\":2,\"InCode\":\"2468\"}");
        OrganDetailActivity card = openCardByLink(503);
        JobTestSupport.waitFor(() -> button(card, "申请加入") != null);
        button(card, "申请加入").performClick();
        // A wrong code comes first: it must produce the error dialog and start no activity.
        enterCode("1357");
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("验证码错误"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("验证码错误"));
        // getNextStartedActivity returns null when nothing was started, which proves the wrong
        // code opened no form.
        assertNull(shadowOf(card).getNextStartedActivity());

        // The same button is pressed again, and this time the code set up on the server is
        // entered.
        button(card, "申请加入").performClick();
        enterCode("2468");
        // peekNextStartedActivity does not consume the intent, so the next line can still open the
        // form.
        JobTestSupport.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Activity form = JobTestSupport.open(shadowOf(card).getNextStartedActivity()); // 补全成员信息: name, phone, 群成员
        // The form is submitted with the fields it was opened with.
        form.findViewById(R.id.navMore).performClick();

        // The card's button switching to exit marks the join as finished, and the local and server
        // checks follow.
        JobTestSupport.waitFor(() -> button(card, "退出") != null);
        assertTrue(MemberBiz.isInGroup(503, 10001));
        // The flag is OR-ed over all member rows, so any single matching record makes it true.
        boolean member = false;
        for (Object o : ContactEndpoints.table(server, "members"))
            member |= ((JSONObject) o).getLongValue("GID") == 503 && ((JSONObject) o).getLongValue("UID") == 10001;
        assertTrue(member);
    }

    @Test
    public void dissolveMyOwnGroup() throws Exception {
        GroupNotifyJobTest.post(server, "sns/v3/Sns/CreateGroup?socialType=2", server.tokenFor("wanglaoshi"),
                "{\"Name\":\"读书会\",\"Desc\":\"每月读一本书\",\"JMode\":0}");
        // gid stays 0 if no group has that name; if several match, the last one wins.
        long gid = 0;
        for (Object o : ContactEndpoints.table(server, "groups"))
            if ("读书会".equals(((JSONObject) o).getString("Name")))
                gid = ((JSONObject) o).getLongValue("GID");
        // The lambdas below need an effectively final variable, and gid is reassigned in the loop.
        long mine = gid;
        OrganDetailActivity card = openCardByLink(mine);
        // The dissolve button appears only after the card has loaded its data.
        JobTestSupport.waitFor(() -> card.findViewById(R.id.btn_dissolution_group).isShown());
        card.findViewById(R.id.btn_dissolution_group).performClick();
        confirmLatestDialog(); // 解散该群组会自动解散所有成员，是否确认?

        // The local record goes away asynchronously, then both server tables must hold nothing
        // with this GID.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(mine) == null);
        assertNull(GroupsBiz.queryGroups(mine)); // gone from the contact book
        for (Object o : ContactEndpoints.table(server, "groups"))
            assertFalse(((JSONObject) o).getLongValue("GID") == mine);
        for (Object o : ContactEndpoints.table(server, "members"))
            assertFalse(((JSONObject) o).getLongValue("GID") == mine);
    }
}

