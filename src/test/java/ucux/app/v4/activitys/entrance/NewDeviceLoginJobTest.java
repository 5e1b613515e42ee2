/*
 * Signs in as liulaoshi, a user the server treats as new on this device. The login screen must
 * start LoginByVerifyCodeActivity instead of home, with no token issued yet. The verify screen
 * then asks the server to send an SMS code; a wrong code shows the server's message, and the code
 * the server recorded for the phone completes the sign-in.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.mgr.cache.AppDataCache;
import ucux.server.CommonEndpoints;
import ucux.server.StubServer;

/**
 * A user who signed in elsewhere before signs in on this device: the server asks for the SMS code
 * (IsFirstDev); a wrong code gets the server's message, the code sent to the phone opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceLoginJobTest {

    /**
     * The server also records the SMS codes it sends, and CommonEndpoints.lastCode reads them back
     * per phone number.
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
    public void newDeviceSignsInWithTheSmsCode() throws Exception {
        LoginActivity login = JobTestSupport.submitLogin("liulaoshi", JobTestSupport.PASSWORD);
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginByVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        // No token may be issued before the SMS code is confirmed.
        assertEquals(0, server.issuedTokenCount());

        LoginByVerifyCodeActivity verify = JobTestSupport.open(next);
        // The tip shows the phone 13800000021 masked as 138****0021: the first three and last four
        // digits are kept, and the middle four are starred.
        assertEquals("您正在新设备上登录，验证码将发送至手机138****0021", ((TextView) verify.findViewById(R.id.tipTV)).getText().toString());
        // The code is sent asynchronously after the screen opens; waiting here guarantees lastCode
        // has a value to type later.
        JobTestSupport.waitFor(() -> CommonEndpoints.lastCode(server, "13800000021") != null);
        EditText code = (EditText) verify.findViewById(R.id.codeEt);
        // "1x" can't match a sent code, so the server rejects it and its 验证码错误 message appears in
        // the dialog.
        code.setText("1x");
        verify.findViewById(R.id.okBtn).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("验证码错误"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("验证码错误"));

        // The code the server sent passes; the session then belongs to UID 10021, and exactly one
        // token has been issued.
        code.setText(CommonEndpoints.lastCode(server, "13800000021"));
        verify.findViewById(R.id.okBtn).performClick();
        JobTestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10021L, AppDataCache.instance().getUID());
        assertEquals(1, server.issuedTokenCount());
    }
}
