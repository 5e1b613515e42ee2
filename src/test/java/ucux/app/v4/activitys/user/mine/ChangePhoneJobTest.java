/*
 * The test first refuses a wrong password on the phone-change screen. It then changes the phone
 * and the e-mail through change(). That helper hands the code request to a ConfirmCodeActivity the
 * test builds itself, and passes the result back by hand. Each new value is checked in the
 * server's "users" row. Last, a freshly built MineManagerActivity must show both values.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.ConfirmCodeActivity;
import ucux.server.CommonEndpoints;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** 个人信息 -> 手机号 / 邮箱: new value + password (a wrong one refused), the code sent to it, ChangeTel / ChangeEmail. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneJobTest {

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
     * Returns the users-table row whose UID is 10001, or null if none matches.
     */
    private JSONObject me() {
        for (Object o : UserEndpoints.table(server, "users"))
            if (((JSONObject) o).getLongValue("UID") == 10001)
                return (JSONObject) o;
        return null;
    }

    /** On the change screen: types the new phone or e-mail and the password, 下一步, then the code it was sent, 完成. */
    private void change(MineManagerActivity manager, int row, String value) throws Exception {
        MineModifyPhoNoActivity modify = AddressJobTest.next(manager, manager.findViewById(row));
        ((EditText) modify.findViewById(R.id.phoETxt)).setText(value);
        ((EditText) modify.findViewById(R.id.psdETxt)).setText(JobTestSupport.PASSWORD);
        modify.findViewById(R.id.navMore).performClick();
        // The code screen is requested only after the server has checked the password and sent the
        // code, so the test waits for the request.
        JobTestSupport.waitFor(() -> shadowOf(modify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = shadowOf(modify).getNextStartedActivityForResult();
        ConfirmCodeActivity confirm = Robolectric.buildActivity(ConfirmCodeActivity.class, sent.intent).setup().get();
        ((EditText) confirm.findViewById(R.id.codeEdit)).setText(CommonEndpoints.lastCode(server, value));
        confirm.findViewById(R.id.navMore).performClick(); // 完成
        JobTestSupport.waitFor(confirm::isFinishing);
        // This must come after confirm finishes, since the result code and intent are set by then.
        shadowOf(modify).receiveResult(sent.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(true, modify.isFinishing());
    }

    @Test
    public void changePhoneAndEmail() throws Exception {
        MineManagerActivity manager = AddressJobTest.openFromMe(R.id.accRLot);

        MineModifyPhoNoActivity wrong = AddressJobTest.next(manager, manager.findViewById(R.id.phoLayout));
        ((EditText) wrong.findViewById(R.id.phoETxt)).setText("13600000009");
        ((EditText) wrong.findViewById(R.id.psdETxt)).setText("abc999999");
        wrong.findViewById(R.id.navMore).performClick();
        // The wrong password is refused with a dialog, and no code screen is requested.
        assertEquals("密码错误。", JobTestSupport.dialogText());
        // Finishing the refused screen leaves manager on top, so change() opens a fresh modify
        // screen.
        wrong.finish();

        change(manager, R.id.phoLayout, "13600000009");
        assertEquals("13600000009", me().getString("Tel"));
        change(manager, R.id.emailLayout, "wang.new@school.example");
        assertEquals("wang.new@school.example", me().getString("Email"));

        // A new instance reads the saved values, instead of views the earlier screens already
        // updated.
        MineManagerActivity reopened = Robolectric.buildActivity(MineManagerActivity.class).setup().get();
        assertEquals("13600000009", ((TextView) reopened.findViewById(R.id.phoNo)).getText().toString());
        assertEquals("wang.new@school.example", ((TextView) reopened.findViewById(R.id.emailNo)).getText().toString());
    }
}
