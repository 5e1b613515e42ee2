package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.push.PushScheduleService;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * A friend request seen from the requester: 王老师 has asked 李家长 to be friends; 李家长 agrees on his phone; the server
 * queues a BeFriend push for 王老师, and after the push poll his contacts tab lists 李家长 (fetched by
 * User/GetUserFriend), with no reload of the contact book.
 */
@RunWith(RobolectricTestRunner.class)
public class BeFriendPushJobTest {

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
    public void anAgreedRequestBringsTheFriendThroughThePush() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        // home_tab_1 is the contacts tab's fragment. Waiting for 赵老师 makes sure the list is loaded
        // before its rows are counted.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("赵老师"));
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        ListView list = (ListView) BrowseContactBookJobTest.find(tab, ListView.class);
        // The row count before the push; the wait below looks for growth past it.
        int rows = list.getAdapter().getCount();

        // 王老师's request (as AddFriendJobTest sends it), then 李家长 agrees on his own phone
        GroupNotifyJobTest.post(server, "base/v3/User/AddUserFriend?fuid=10002&remark=&desc=", server.tokenFor("wanglaoshi"), "");
        // If no request row matches, reqId stays 0. If several match, the last one wins.
        long reqId = 0;
        for (Object o : ContactEndpoints.table(server, "friendRequests"))
            if (((JSONObject) o).getLongValue("UID") == 10002 && ((JSONObject) o).getLongValue("FUID") == 10001)
                reqId = ((JSONObject) o).getLongValue("ReqID");
        // The confirmation is sent as lijiazhang, the user who was asked.
        GroupNotifyJobTest.post(server, "base/v3/User/ConfirmUserFriend?requestid=" + reqId + "&remark=", server.tokenFor("lijiazhang"), "");

        // The service is built and started directly, so the push poll runs once without waiting
        // for a schedule.
        Robolectric.buildService(PushScheduleService.class, new Intent(RuntimeEnvironment.getApplication(), PushScheduleService.class))
                .create().startCommand(0, 1);
        // The friend adds a row to the loaded list; nothing reloads it.
        JobTestSupport.waitFor(() -> list.getAdapter().getCount() > rows);
        // Rows outside the visible window are not children, so rowTexts could not see them.
        list.setSelection(list.getAdapter().getCount() - 1); // the user scrolls down to the friends
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(tab).contains("李家长"));
        assertTrue(BrowseContactBookJobTest.rowTexts(tab).toString(), BrowseContactBookJobTest.rowTexts(tab).contains("李家长"));

        // the server: the BeFriend push (32) it queued for 王老师 names the new friend
        JSONObject push = null;
        // The last matching push wins. If none matches, push stays null and the line below fails.
        for (Object o : ContactEndpoints.table(server, "pushMsgs"))
            if (((JSONObject) o).getLongValue("UID") == 10001 && ((JSONObject) o).getIntValue("Cmd") == 32)
                push = (JSONObject) o;
        // Msg holds JSON as text, so it is parsed a second time.
        assertEquals(10002, JSONObject.parseObject(push.getString("Msg")).getLongValue("FUID"));
    }
}
