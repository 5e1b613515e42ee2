/*
 * Drives the group-notification screen end to end against a stub server started fresh for each
 * test. Requests are made straight over HTTP with another user's token; the signed-in user then
 * finds them in 群通知, answers them in the detail screen, and the server's tables are read back to
 * check the outcome. agreeToTheRequest opens the list from the add hub and waits for the row.
 * answer taps a row by sender and waits for the detail's status text. enterCode answers an
 * invitation that asks for the class code. The static post is shared with other tests, and the
 * instance overload fills in this test's server.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import self.lucio.component.sweetdialog.InputAlertDialog;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.contact.GroupAddClassMemberActivity;
import ucux.app.contact.addmanager.AcceptFriendRequestJobTest;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.push.PushScheduleService;
import ucux.app.v4.index.MessageRowsJobTest;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.server.ChatEndpoints;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * 赵老师 asks to join the class; its manager opens 群通知 from the add hub, taps the request and agrees:
 * 赵老师 is a member of the class on the server and the request shows 已同意.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNotifyJobTest {

    /**
     * Started before each test and stopped after it, so no server table carries over from one test
     * to the next.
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

    @Test
    public void managerAgreesToAJoinRequest() throws Exception {
        // The hub is opened first and the join request posted afterwards with the applicant's
        // token. 群通知 itself is only opened later, inside agreeToTheRequest, so its list load comes
        // after the request exists.
        android.app.Activity hub = AcceptFriendRequestJobTest.openAddHub();
        post("sns/v3/Sns/ApplyJoinGroup?gid=502", server.tokenFor("zhaolaoshi"), "{\"Name\":\"赵老师\",\"MTypeID\":11,\"Title\":\"美术老师\"}");
        agreeToTheRequest(hub, "申请加入一年级(1)班", "赵老师");
        // Scans the members table for the row pairing group 502 with user 10003, and the last
        // matching row wins. If none matches, member stays null and the Title check below throws
        // on the dereference instead of comparing.
        JSONObject member = null;
        for (Object o : ContactEndpoints.table(server, "members"))
            if (((JSONObject) o).getLongValue("GID") == 502 && ((JSONObject) o).getLongValue("UID") == 10003)
                member = (JSONObject) o;
        assertEquals("美术老师", member.getString("Title"));
    }

    /**
     * 王老师 makes the class join by code and invites 赵老师, who signs in and agrees from 群通知: a wrong
     * code is refused; the class's code opens the member form, and with it he joins the class.
     */
    @Test
    public void invitedUserAgreesWithTheClassCode() throws Exception {
        // Every setup call here runs with the manager's token before the invited user signs in, so
        // the invitation is on the server before that user's 群通知 loads.
        String manager = server.tokenFor("wanglaoshi");
        post("sns/v3/Sns/RelateUserMembers", manager, ""); // as his own sign-in does
        // InCode set here is the code that enterCode must match later: 1234 is expected to be
        // refused and 6688 accepted.
        post("sns/v3/Sns/UpdateGroup", manager, "{\"GID\":502,\"Name\":\"一年级(1)班\",\"JMode\":2,\"InCode\":\"6688\"}");
        // The body is a JSON array of phone numbers to invite, and msg is sent empty.
        post("sns/v3/Sns/InviteJoinGroup?gid=502&msg=", manager, "[\"13700000003\"]");
        LoginActivity login = JobTestSupport.submitLogin("zhaolaoshi", JobTestSupport.PASSWORD);
        // Polls until the login has started another activity, then pops that intent to open home.
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        FragmentActivity home = JobTestSupport.open(shadowOf(login).getNextStartedActivity());
        home.findViewById(R.id.home_tab_contact).performClick();
        // The contact tab's fragment appears asynchronously, so its tag is polled before its
        // navMore button is reached through the fragment's view.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView().findViewById(R.id.navMore).performClick();
        GroupNotifyActivity notify = AcceptFriendRequestJobTest.clickThrough(JobTestSupport.open(shadowOf(home).getNextStartedActivity()), R.id.new_group_request_layout);
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(list).contains("王老师邀请您加入一年级(1)班"));
        // Row 0 is the invitation just waited for, and its item id is passed through as the list
        // reports it.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        GroupNotifyItemDetialActivity detail = JobTestSupport.open(shadowOf(notify).getNextStartedActivity());

        enterCode(detail, "1234");
        // After the wrong code, the error shows in a dialog and the form is not started.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("验证码错误"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("验证码错误"));
        // Popping the queue here also leaves it empty, so the next activity started after the
        // right code is the member form.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // enterCode taps 同意 again on the same detail screen, which opens a fresh code dialog.
        enterCode(detail, "6688");
        JobTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        GroupAddClassMemberActivity form = JobTestSupport.open(shadowOf(detail).getNextStartedActivity());
        ((RadioGroup) form.findViewById(R.id.rg_type)).check(R.id.rb_teacher);
        ((EditText) form.findViewById(R.id.et_name)).setText("赵老师");
        ((EditText) form.findViewById(R.id.et_title)).setText("美术老师");
        // navMore submits the form, and the teacher choice, name and title set above are what the
        // server row must then carry.
        form.findViewById(R.id.navMore).performClick();

        // The toast is polled because it appears only after the submit completes.
        JobTestSupport.waitFor(() -> "更新完成.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新完成.", ShadowToast.getTextOfLatestToast());
        JSONObject member = null;
        for (Object o : ContactEndpoints.table(server, "members"))
            if (((JSONObject) o).getLongValue("GID") == 502 && ((JSONObject) o).getLongValue("UID") == 10003)
                member = (JSONObject) o;
        assertEquals("美术老师", member.getString("Title"));
        // MType is checked as the text 教师, matching the rb_teacher choice made on the form.
        assertEquals("教师", member.getString("MType"));
    }

    /** 群通知 from the add hub: the request's row (what and from whom), its detail, 同意 and 已同意该请求 */
    private static void agreeToTheRequest(android.app.Activity hub, String what, String from) throws Exception {
        // clickThrough starts from the hub, goes through the group-request entry, and returns the
        // 群通知 screen it opens.
        GroupNotifyActivity notify = AcceptFriendRequestJobTest.clickThrough(hub, R.id.new_group_request_layout);
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        // The wait keys on the request's text. The sender's name is then asserted, with the whole
        // row list as the failure message.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(list).contains(what));
        assertTrue(BrowseContactBookJobTest.rowTexts(list).toString(), BrowseContactBookJobTest.rowTexts(list).contains(from));
        answer(notify, from, R.id.tv_agree, "已同意该请求");
    }

    /** The request from the user in 群通知, its 同意 or 拒绝, and the status the detail shows then */
    private static void answer(GroupNotifyActivity notify, String from, int button, String done) throws Exception {
        // tapRow finds the row showing the sender's name in the screen's view tree and returns the
        // detail activity that row opens.
        android.app.Activity detail = BrowseContactBookJobTest.tapRow(notify, notify.getWindow().getDecorView(), from);
        detail.findViewById(button).performClick();
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        // Polls until the status text equals done, since it changes only after the button's work
        // finishes.
        JobTestSupport.waitFor(() -> done.contentEquals(status.getText()));
        assertEquals(done, status.getText().toString());
    }

    /** 同意 on the invite, then the code typed in the dialog that asks for it and 确认 */
    private static void enterCode(GroupNotifyItemDetialActivity detail, String code) throws Exception {
        detail.findViewById(R.id.tv_agree).performClick();
        // The dialog shows asynchronously, so the latest dialog is polled until it is an
        // InputAlertDialog and visible. An older, dismissed dialog does not pass.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) BrowseContactBookJobTest.find(dialog, EditText.class)).setText(code);
        // 确认 is found by its text in the dialog's view tree, not by id.
        BrowseContactBookJobTest.withText(dialog, "确认").performClick();
    }

    /** 李家长 asks to join 王老师's group chat 一年级老师群 (owner review): 王老师 agrees in 群通知 and 李家长 is a member. */
    @Test
    public void ownerAgreesToAChatJoinRequest() throws Exception {
        android.app.Activity hub = AcceptFriendRequestJobTest.openAddHub();
        // The body is a single space rather than empty, and invCode is sent empty.
        post("pm/v3/PM/ApplyGrpPMSMember?pmsid=30002&invCode=", server.tokenFor("lijiazhang"), " ");
        agreeToTheRequest(hub, "申请加入群聊一年级老师群", "李家长");
        JSONObject chat = null;
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getLongValue("PMSID") == 30002)
                chat = (JSONObject) o;
        // Membership is checked by the text 10002 appearing in the session's Members JSON.
        assertTrue(chat.toJSONString(), chat.getJSONArray("Members").toJSONString().contains("10002"));
        // Only the first groupRequests row is checked, and its Status must be 1 after agreeing.
        assertEquals(1, ContactEndpoints.table(server, "groupRequests").getJSONObject(0).getIntValue("Status"));

        // 群成员 of the chat: the owner, the old member and the new one
        GroupNumberSettingDetail settings = GroupChatSettingsJobTest.openSettings(hub, 30002, "一年级老师群");
        settings.findViewById(R.id.group_rl_numbers).performClick();
        android.app.Activity members = JobTestSupport.open(shadowOf(settings).getNextStartedActivity());
        // The title carries the count, 3: the new member plus the two already in the chat, as the
        // names checked below confirm.
        assertEquals("群成员(3)", ((TextView) members.findViewById(R.id.navTitle)).getText().toString());
        List<String> names = BrowseContactBookJobTest.rowTexts(members.getWindow().getDecorView());
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("王老师", "赵老师", "李家长")));
    }

    /**
     * 李家长 and 赵老师 ask to follow 王老师's circle 一年级(1)班家长圈 (管理员审核); the push poll brings the requests to
     * 王老师's 群通知: he agrees to 李家长, who follows the circle then, and refuses 赵老师, who does not.
     */
    @Test
    public void managerAnswersFollowRequests() throws Exception {
        // Signs in and opens home first, so the push poll below has a home screen to update.
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        post("fblog/v3/FBlog/ApplyFollow?roomID=601&invCode=", server.tokenFor("lijiazhang"), "");
        post("fblog/v3/FBlog/ApplyFollow?roomID=601&invCode=", server.tokenFor("zhaolaoshi"), "");
        // The push service is built and started by hand, with flags 0 and start id 1, so its poll
        // runs inside the test and brings the follow requests in.
        Robolectric.buildService(PushScheduleService.class, new Intent(RuntimeEnvironment.getApplication(), PushScheduleService.class))
                .create().startCommand(0, 1);
        // Waits for the second applicant's text on the home screen before opening 群通知 from its row
        // there.
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(home.getWindow().getDecorView()).contains("赵老师申请关注圈子一年级(1)班家长圈"));
        MessageRowsJobTest.row(home, "群通知").performClick();
        GroupNotifyActivity notify = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(notify.getWindow().getDecorView()).contains("申请关注圈子一年级(1)班家长圈"));

        // Agree and refuse each run on their own detail screen, both tapped from the same 群通知
        // list.
        answer(notify, "李家长", R.id.tv_agree, "已同意该请求");
        answer(notify, "赵老师", R.id.tv_reject, "已拒绝该请求");
        JSONObject room = (JSONObject) ContactEndpoints.table(server, "rooms").get(0);
        // The array must be exactly 10001 and 10002, in that order, so the refusal added no third
        // follower.
        assertEquals("[10001,10002]", room.getJSONArray("FollowerUIDs").toJSONString());
        List<Integer> status = new java.util.ArrayList<>();
        // Collects every request's Status in table order, and the expected list is 1 then 2.
        for (Object o : ContactEndpoints.table(server, "groupRequests"))
            status.add(((JSONObject) o).getIntValue("Status"));
        assertEquals(java.util.Arrays.asList(1, 2), status);
    }

    /**
     * Posts json as UTF-8 with the token in a header named token. Unless the reply is 200, the
     * test fails with path as the message.
     */
    public static void post(StubServer server, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        // The try-with-resources closes the body stream before the status is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request if it has not gone yet, then reads the status line.
        assertEquals(path, 200, c.getResponseCode());
        // The reply body is never read; only its stream is closed.
        c.getInputStream().close();
    }

    /**
     * Uses this test's server, so test methods pass only the path, the token and the body.
     */
    private void post(String path, String token, String json) throws Exception {
        post(server, path, token, json);
    }
}
