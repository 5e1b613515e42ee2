/*
 * The test walks from 个人信息 to 账号与安全, and from there to the privacy screen and then to the
 * blacklist. On the privacy screen it turns on hiding the phone, saves, reads the setting from the
 * server's "userSettings" table and confirms a reopened screen shows it checked. On the blacklist
 * it removes the only entry through the row's swipe menu and a confirm dialog. It then waits until
 * both the server table and the list adapter are empty.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import self.lucio.component.switchbutton.SwitchButton;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** 个人信息 -> 账号与安全: the privacy switches (kept on the server and after reopening) and removing a user from the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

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
     * Looks for a TextView whose text contains text, not one that equals it, so partial labels
     * match.
     */
    private static View withText(View root, String text) {
        return AddressJobTest.find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    @Test
    public void switchPrivacyAndUnblockAUser() throws Exception {
        MineManagerActivity manager = AddressJobTest.openFromMe(R.id.accRLot);
        MineAccountSecurityActivity security = AddressJobTest.next(manager, manager.findViewById(R.id.accAndPsdLayout));

        MinePrivacySecurityActivity privacy = AddressJobTest.next(security, security.findViewById(R.id.secRlot));
        SwitchButton hideTel = (SwitchButton) privacy.findViewById(R.id.check_hide_tel);
        // The switch starts off, so one click turns it on.
        assertFalse(hideTel.isChecked());
        hideTel.performClick();
        // The confirm button in the title bar shows only once a switch has changed.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.navMore).getVisibility());
        privacy.findViewById(R.id.navMore).performClick(); // 确定
        JobTestSupport.waitFor(privacy::isFinishing);
        // Keeps the Val of the last row whose Key is IsHideTelToStranger. The result stays null if
        // no such row exists.
        String val = null;
        for (Object o : UserEndpoints.table(server, "userSettings"))
            if ("IsHideTelToStranger".equals(((JSONObject) o).getString("Key")))
                val = ((JSONObject) o).getString("Val");
        assertEquals("true", val);
        // A new instance of the screen must read the saved value back as checked.
        MinePrivacySecurityActivity again = AddressJobTest.next(security, security.findViewById(R.id.secRlot));
        assertTrue(((SwitchButton) again.findViewById(R.id.check_hide_tel)).isChecked());

        MyBlackListActivity black = AddressJobTest.next(security, security.findViewById(R.id.r_lot_blacklist));
        ListView list = (ListView) black.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits until rows exist and the name appears.
        JobTestSupport.waitFor(() -> list.getChildCount() > 0 && withText(list, "赵老师") != null);
        assertNotNull(withText(list, "赵老师"));
        ((View) withText(list.getChildAt(0), "移出黑名单").getParent()).performClick(); // the swipe menu item
        assertEquals("确定将'赵老师'移出黑名单？", JobTestSupport.dialogText());
        AddressJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        // The server row and the adapter's content are removed separately, so the test waits for
        // both.
        JobTestSupport.waitFor(() -> UserEndpoints.table(server, "blackList").isEmpty() && list.getAdapter().getCount() == 0);
        assertTrue(UserEndpoints.table(server, "blackList").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
