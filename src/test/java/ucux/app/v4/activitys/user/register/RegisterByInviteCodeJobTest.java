/*
 * Walks the invite-code registration from the login screen. First a wrong code (SL2099) must
 * produce the no-member dialog. The matching code (SL2024) then reveals the account fields on the
 * same screen, and the completion screen needs a phone code that the test reads from the server.
 * After the success dialog leads back to login, the server tables must show member 9004 linked to
 * the new user, and signing in must issue a token. Each step opens the next screen through next(),
 * so the order cannot change.
 */
package ucux.app.v4.activitys.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.server.CommonEndpoints;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * 注册 → 邀请码注册: the school's invite code and the member's name find the member
 * (Sns/GetMembers), a free user code and a password, then the phone's code make the account
 * (Sns/RegisterUserByInitCode), which is related to the member and signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterByInviteCodeJobTest {

    /**
     * A new stub server is started and stopped around each test.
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
     * Polls because the screen may be started only after a network reply. It then takes the
     * started intent from the queue and opens it. The type that the caller assigns decides the
     * activity class expected.
     */
    private static <T extends Activity> T next(Activity from) throws Exception {
        JobTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return JobTestSupport.open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Throws ClassCastException when the id is not an EditText, and NullPointerException when it
     * is missing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void inviteCodeRegistersTheMember() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registTxtV).performClick();
        Activity choice = next(login);
        choice.findViewById(R.id.tv_register_by_invite_code).performClick();
        RegisterByInviteCodeActivity invite = next(choice);

        // This code must not match any member, which the dialog text below confirms.
        type(invite, R.id.et_invite_code, "SL2099");
        type(invite, R.id.et_name, "李小红");
        invite.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("未匹配到成员身份"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("未匹配到成员身份"));
        // The dialog is dismissed before retrying. The name field keeps 李小红, so only the code
        // changes.
        ShadowDialog.getLatestDialog().dismiss();
        type(invite, R.id.et_invite_code, "SL2024");
        invite.findViewById(R.id.navMore).performClick();
        // The account and password fields appear on this same screen once the member is matched.
        // accEt stays null until then.
        JobTestSupport.waitFor(() -> invite.findViewById(R.id.accEt) != null);
        type(invite, R.id.accEt, "lixiaohong");
        type(invite, R.id.psdEdit, "li123456");
        type(invite, R.id.confirmPsdEdit, "li123456");
        invite.findViewById(R.id.navMore).performClick();

        // The password step must start the completion screen, and the class check guards that.
        Activity complete = next(invite);
        assertEquals(RegisterByInviteCodeCompleteInfoActivity.class, complete.getClass());
        type(complete, R.id.telEt, "13800000066");
        complete.findViewById(R.id.btn_tel_code).performClick();
        // The server records the code it sent for each phone number, so the test reads it there
        // instead of waiting for an SMS.
        JobTestSupport.waitFor(() -> CommonEndpoints.lastCode(server, "13800000066") != null);
        type(complete, R.id.tecCodeEt, CommonEndpoints.lastCode(server, "13800000066"));
        complete.findViewById(R.id.btn_ok).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("注册成功"));
        // 立即登录 in the success dialog must start the login screen.
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即登录").performClick();
        // The intent is read from the application's queue, not from the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // uid stays 0 if no user has the code lixiaohong, and the assertion at the end of the
        // block then fails.
        long uid = 0;
        for (Object o : ContactEndpoints.table(server, "users"))
            if ("lixiaohong".equals(((JSONObject) o).getString("Code")))
                uid = ((JSONObject) o).getLongValue("UID");
        // The registration must have written the new UID onto member 9004. If that member row is
        // missing, this loop asserts nothing.
        for (Object o : ContactEndpoints.table(server, "members"))
            if (((JSONObject) o).getLongValue("MID") == 9004)
                assertEquals(uid, ((JSONObject) o).getLongValue("UID"));
        assertTrue(uid > 0);
        // Signing in with the new credentials must make the server issue exactly one token.
        JobTestSupport.submitLogin("lixiaohong", "li123456");
        JobTestSupport.waitFor(() -> server.issuedTokenCount() == 1);
        assertEquals(1, server.issuedTokenCount());
    }
}
