/*
 * Both tests open FindPsdActivity from the sign-in screen's forgot-password link and enter the
 * account. Each then reads the code the server recorded for that account. The test fills each step
 * through step(), which waits for the step's field to be shown. It checks that mismatched
 * confirmation passwords are refused and that the success dialog appears.
 * onlyTheNewPasswordSignsIn is public and static, and ChangePasswordJobTest reuses it after a
 * sign-out.
 */
package ucux.app.v4.activitys.user.findpsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.server.CommonEndpoints;
import ucux.server.StubServer;

/**
 * 忘记密码 on the sign-in screen: the phone (or e-mail) gets a code, the code is checked, the new
 * password is set on the server (Auth/ResetPassword) and signs in afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPsdJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** Types into the current step's field and presses the title bar's 下一步. */
    private static void step(FindPsdActivity find, int field, String text) throws InterruptedException {
        // The activity swaps its steps in place, so a field may not exist or be visible yet.
        // Typing before it is shown would go to a stale step.
        JobTestSupport.waitFor(() -> find.findViewById(field) != null && find.findViewById(field).isShown());
        ((EditText) find.findViewById(field)).setText(text);
        find.findViewById(R.id.navMore).performClick();
    }

    /**
     * The account is typed on the sign-in screen before the link is pressed. The recorded intent
     * must name FindPsdActivity, which is then built from it.
     */
    private static FindPsdActivity openFromSignIn(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accETxt)).setText(account);
        login.findViewById(R.id.forgetTxtV).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPsdActivity.class.getName(), next.getComponent().getClassName());
        return JobTestSupport.open(next);
    }

    /**
     * key is the phone or e-mail the code was sent to, and the server files its last code under
     * that key. Waiting for a non-null code ensures the request reached the server before the code
     * is typed.
     */
    private void resetAndSignIn(FindPsdActivity find, String key) throws Exception {
        JobTestSupport.waitFor(() -> CommonEndpoints.lastCode(server, key) != null);
        step(find, R.id.codeEdit, CommonEndpoints.lastCode(server, key));
        // The password fields exist only once the code has been accepted, so the test waits before
        // typing the first one.
        JobTestSupport.waitFor(() -> find.findViewById(R.id.psdEdit) != null);
        ((EditText) find.findViewById(R.id.psdEdit)).setText("newpass789");
        // "newpass780" differs from "newpass789" in its last digit. The screen rejects the pair
        // with a toast and stays on the step, so the matching retry below uses the same screen.
        step(find, R.id.psdConfirmEdit, "newpass780");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        step(find, R.id.psdConfirmEdit, "newpass789");
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("重置密码成功"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("重置密码成功"));

        onlyTheNewPasswordSignsIn(server);
    }

    /** On the sign-in screen the old password is refused and newpass789 signs in. */
    public static void onlyTheNewPasswordSignsIn(StubServer server) throws Exception {
        JobTestSupport.submitLogin(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD);
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("账号或密码错误"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("账号或密码错误"));
        JobTestSupport.submitLogin(JobTestSupport.USER_CODE, "newpass789");
        JobTestSupport.waitFor(() -> server.issuedTokenCount() == 1);
        assertEquals(1, server.issuedTokenCount());
    }

    @Test
    public void byPhone() throws Exception {
        FindPsdActivity find = openFromSignIn("13800000001");
        step(find, R.id.edt_account, "13800000001");
        resetAndSignIn(find, "13800000001");
    }

    @Test
    public void byEmail() throws Exception {
        FindPsdActivity find = openFromSignIn("wang@school.example");
        step(find, R.id.edt_account, "wang@school.example");
        resetAndSignIn(find, "wang@school.example");
    }
}
