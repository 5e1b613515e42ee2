/*
 * Walks both phone flows through SubmitPhoNoActy and ConfirmCodeActivity against a fresh stub
 * server. Registration starts from the login screen's register link, and reset starts from
 * IntentUtil.runRetrievePsdActy. next checks and opens each started screen. submitPhoneAndCode
 * reads the code the server last sent to the phone and submits it. signsIn confirms the result
 * with a login that gets a token. Registration also checks the region filled in, the
 * password-mismatch toast and the 立即登录 button in the success dialog.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.app.v4.activitys.user.register.RegisterTypeChoiceActivity;
import ucux.server.CommonEndpoints;
import ucux.server.StubServer;

/**
 * 注册 → 手机号注册: the phone gets a code, the code is checked, name, password and the phone's
 * region make the account (Auth/RegisterUser), which signs in; the same screens reset a password by
 * phone (IntentUtil.runRetrievePsdActy, Auth/ResetPassword).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneJobTest {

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
     * If the started screen is not the expected one, the test fails showing both class names;
     * otherwise that screen is opened.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        JobTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return JobTestSupport.open(next);
    }

    /** SubmitPhoNoActy with the phone typed: 下一步, then the code sent to it on ConfirmCodeActivity. */
    private Activity submitPhoneAndCode(SubmitPhoNoActy submit, String phone) throws Exception {
        // The phone must arrive already typed: carried over from the login field when registering,
        // and passed to runRetrievePsdActy when resetting.
        assertEquals(phone, ((EditText) submit.findViewById(R.id.inputEdit)).getText().toString());
        submit.findViewById(R.id.navMore).performClick();
        ConfirmCodeActivity confirm = next(submit, ConfirmCodeActivity.class);
        ((EditText) confirm.findViewById(R.id.codeEdit)).setText(CommonEndpoints.lastCode(server, phone));
        // The code comes from CommonEndpoints.lastCode for this phone, so it is whatever the
        // server sent after 下一步.
        confirm.findViewById(R.id.navMore).performClick();
        // Returned so the caller can wait for the screen it starts next, which differs between the
        // two flows.
        return confirm;
    }

    private void signsIn(String account, String password) throws Exception {
        JobTestSupport.submitLogin(account, password);
        // Exactly one token must have been issued on this server, so no earlier step of the test,
        // registration or reset included, may have received one.
        JobTestSupport.waitFor(() -> server.issuedTokenCount() == 1);
        assertEquals(1, server.issuedTokenCount());
    }

    @Test
    public void registerByPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accETxt)).setText("13800000088");
        login.findViewById(R.id.registTxtV).performClick();
        RegisterTypeChoiceActivity choice = next(login, RegisterTypeChoiceActivity.class);
        choice.findViewById(R.id.tv_register_by_phone).performClick();
        Activity confirm = submitPhoneAndCode(next(choice, SubmitPhoNoActy.class), "13800000088");

        RegisterUserActivity register = next(confirm, RegisterUserActivity.class);
        // The region text is filled asynchronously, so it is polled until non-empty and then
        // matched.
        JobTestSupport.waitFor(() -> ((TextView) register.findViewById(R.id.regionText)).getText().length() > 0);
        assertEquals("广东省深圳市南山区", ((TextView) register.findViewById(R.id.regionText)).getText().toString());
        ((EditText) register.findViewById(R.id.nameEdit)).setText("陈家长");
        ((EditText) register.findViewById(R.id.psdEdit)).setText("chen123456");
        ((EditText) register.findViewById(R.id.confirmPsdEdit)).setText("chen12345");
        register.findViewById(R.id.navMore).performClick();
        // The confirm field is one digit short, so submitting shows the mismatch toast. The field
        // is then corrected.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.confirmPsdEdit)).setText("chen123456");
        register.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("注册成功"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即登录").performClick();
        // 立即登录 starts the login screen through the application, so the application's started queue
        // is checked rather than the screen's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signsIn("13800000088", "chen123456");
    }

    @Test
    public void resetByPhone() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        IntentUtil.runRetrievePsdActy(login, "13800000001");
        Activity confirm = submitPhoneAndCode(next(login, SubmitPhoNoActy.class), "13800000001");

        ResetPstActivity reset = next(confirm, ResetPstActivity.class);
        ((EditText) reset.findViewById(R.id.psdEdit)).setText("wang654321");
        ((EditText) reset.findViewById(R.id.psdConfirmEdit)).setText("wang654321");
        reset.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("成功"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("成功"));

        // USER_CODE is the existing account whose password was just reset, so this login checks
        // the new password.
        signsIn(JobTestSupport.USER_CODE, "wang654321");
    }
}
