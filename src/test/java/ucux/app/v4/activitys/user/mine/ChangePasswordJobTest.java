/*
 * Both tests open the Me tab and walk to MineChangePsdActivity through change(). They then look at
 * the server's "users" table. The first test checks the stored MD5, signs out and reuses
 * FindPsdJobTest's sign-in check. The second test changes the password directly on the server with
 * the current token. The app's own copy stays old, so the server must refuse the change.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ms.tool.Encoder;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.v4.activitys.user.findpsd.FindPsdJobTest;
import ucux.live.LiveLinks;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** 个人信息 -> 账号与安全 -> 修改密码: the server keeps the new password, which signs in; an old one changed elsewhere is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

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
     * Scans the users table for the row with UID 10001 and returns its Md5Password. The result is
     * null if no row matches.
     */
    private String storedPassword() {
        for (Object o : UserEndpoints.table(server, "users"))
            if (((JSONObject) o).getLongValue("UID") == 10001)
                return ((JSONObject) o).getString("Md5Password");
        return null;
    }

    /** From the Me tab: 个人信息 -> 账号与安全 -> 修改密码; types the current password and the new one twice, 保存. */
    private static MineChangePsdActivity change(View mine, String old, String psd) throws Exception {
        MineManagerActivity manager = AddressJobTest.next((Activity) mine.getContext(), mine.findViewById(R.id.accRLot));
        MineAccountSecurityActivity security = AddressJobTest.next(manager, manager.findViewById(R.id.accAndPsdLayout));
        MineChangePsdActivity change = AddressJobTest.next(security, security.findViewById(R.id.psdRlot));
        ((EditText) change.findViewById(R.id.oldPsdEdit)).setText(old);
        ((EditText) change.findViewById(R.id.psdEdit)).setText(psd);
        ((EditText) change.findViewById(R.id.psdConfirmEdit)).setText(psd);
        change.findViewById(R.id.navMore).performClick();
        return change;
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        View mine = MineTabJobTest.openMineTab();
        MineChangePsdActivity change = change(mine, JobTestSupport.PASSWORD, "newpass789");
        // The screen finishes only after the server accepts the change, so finishing marks
        // success.
        JobTestSupport.waitFor(change::isFinishing);
        assertEquals("密码修改成功", JobTestSupport.dialogText());
        // The server keeps the lowercase hex MD5, so Encoder's output is lowercased before
        // comparing.
        assertEquals(Encoder.toMD5String("newpass789").toLowerCase(), storedPassword());

        // 退出, then sign in again
        mine.findViewById(R.id.exit_layout).performClick();
        LiveLinks.pressInDialog("确定");
        // Waiting for the token count to reach 0 meets onlyTheNewPasswordSignsIn's precondition,
        // which expects exactly one token after its second sign-in.
        JobTestSupport.waitFor(() -> server.issuedTokenCount() == 0);
        FindPsdJobTest.onlyTheNewPasswordSignsIn(server);
    }

    /** The cached password passes the screen's own check, but the user changed it on another phone: the server refuses. */
    @Test
    public void aPasswordChangedOnAnotherPhoneIsRefused() throws Exception {
        View mine = MineTabJobTest.openMineTab();
        // The change is made on the server with the MD5 of the old and new passwords and the
        // signed-in user's token. The app is told nothing about it.
        GroupNotifyJobTest.post(server, "base/v3/Auth/ChangePassword?oldPwd=" + Encoder.toMD5String(JobTestSupport.PASSWORD)
                + "&newPwd=" + Encoder.toMD5String("other789"), server.tokenFor(JobTestSupport.USER_CODE), "");
        MineChangePsdActivity change = change(mine, JobTestSupport.PASSWORD, "newpass789");
        JobTestSupport.waitFor(() -> "原密码错误".equals(JobTestSupport.dialogText()));
        assertEquals("原密码错误", JobTestSupport.dialogText());
        // On refusal the screen stays open, and the stored password remains the one set from
        // outside.
        assertFalse(change.isFinishing());
        assertEquals(Encoder.toMD5String("other789").toLowerCase(), storedPassword());
    }
}
