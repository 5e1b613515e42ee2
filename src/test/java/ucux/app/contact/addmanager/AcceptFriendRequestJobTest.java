/*
 * Walks from the home contacts tab to the friend-request list and checks both answers to the
 * server's seed request: accepting with a remark and rejecting with a reason. Each test acts on
 * the first row's buttons and fills the dialog that follows. It then polls until the app's
 * UserFriend table, the row's status label and the server's JSON tables reflect the answer. Other
 * tests in this package reuse openAddHub, clickThrough and find. localFriend, serverRow and
 * serverHasFriend scan their tables linearly.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.relation.contact.UserFriend;
import ucux.mgr.db.DBManager;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * Home -> contacts tab "+" -> the add hub -> 新好友 requests; the seed request of 李家长 is listed and
 * accepted with a remark name: the server records the friendship, the app stores the new friend.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptFriendRequestJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** Home -> contacts tab -> "+" -> the contact add hub, as the user reaches it. */
    public static ContactAddManagerActivity openAddHub() throws Exception {
        // signIn yields the home screen's intent, which open starts here.
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        // navMore is the "+" button in the contacts tab's view. Its click is only recorded by
        // Robolectric, so the next line takes the started intent and opens it.
        home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView().findViewById(R.id.navMore).performClick();
        return JobTestSupport.open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The generic return type lets callers assign the result to the concrete activity class; a
     * wrong type surfaces as a ClassCastException at the call site.
     */
    public static <T extends Activity> T clickThrough(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return JobTestSupport.open(next);
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, and the first
     * match in child order wins. Returns null when nothing matches.
     */
    static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null)
                    return f;
            }
        return null;
    }

    @Test
    public void acceptingARequestMakesAFriend() throws Exception {
        NewFriendRequestActivity requests = clickThrough(openAddHub(), R.id.new_fri_layout);
        ListView list = (ListView) requests.findViewById(R.id.listView);
        // Waits for the adapter to hold the request and for at least one row to be laid out, since
        // getChildAt(0) needs a laid-out row.
        JobTestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("李家长", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我是张小明的家长", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());

        // btn_left accepts the request; its click opens a dialog asking for a remark name.
        row.findViewById(R.id.btn_left).performClick(); // 同意
        Dialog input = ShadowDialog.getLatestDialog();
        View root = input.getWindow().getDecorView();
        ((EditText) find(root, v -> v instanceof EditText)).setText("小明爸爸");
        // The confirm button is the first TextView, in tree order, whose text is exactly 确定.
        find(root, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();

        // The local friend row appears only after the server answers, so the test polls for it.
        // Its remark must be the text typed into the dialog.
        JobTestSupport.waitFor(() -> localFriend(10002) != null);
        assertEquals("小明爸爸", localFriend(10002).getRemark());
        // The status label updates on its own, so it is polled as well.
        JobTestSupport.waitFor(() -> "已同意".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText()));
        assertEquals("已同意", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        // the server: the request is answered and both sides have the friendship
        JSONObject request = serverRow(server, "friendRequests", "ReqID", 61);
        // In these tests an accepted request is left with Status 1 and a rejected one with Status
        // 2.
        assertEquals(1, request.getIntValue("Status"));
        // The friendship is checked both ways, 10001 to 10002 and 10002 to 10001.
        assertTrue(serverHasFriend(server, 10001, 10002) && serverHasFriend(server, 10002, 10001));
    }

    @Test
    public void rejectingARequestStoresTheReason() throws Exception {
        NewFriendRequestActivity requests = clickThrough(openAddHub(), R.id.new_fri_layout);
        ListView list = (ListView) requests.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.btn_right).performClick(); // 拒绝
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(root, v -> v instanceof EditText)).setText("不认识");
        find(root, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();

        // Polls the server row until the rejection lands. RejectDesc must hold the reason typed
        // into the dialog.
        JobTestSupport.waitFor(() -> serverRow(server, "friendRequests", "ReqID", 61).getIntValue("Status") == 2);
        assertEquals("不认识", serverRow(server, "friendRequests", "ReqID", 61).getString("RejectDesc"));
        JobTestSupport.waitFor(() -> "已拒绝".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText()));
        assertEquals("已拒绝", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        // A rejection must create neither a local friend nor a server friendship.
        assertEquals(null, localFriend(10002));
        assertTrue(!serverHasFriend(server, 10001, 10002));
    }

    /**
     * Loads the whole UserFriend table and returns the first row with that FUID, or null.
     */
    static UserFriend localFriend(long fuid) {
        for (UserFriend f : DBManager.instance().getDaoSession().getUserFriendDao().loadAll())
            if (f.getFUID() == fuid)
                return f;
        return null;
    }

    /**
     * Returns the first row whose key equals value, or null. fastjson's getLongValue yields 0 for
     * a missing key, so a value of 0 would also match rows without the key.
     */
    static JSONObject serverRow(StubServer server, String table, String key, long value) {
        for (Object o : ContactEndpoints.table(server, table))
            if (((JSONObject) o).getLongValue(key) == value)
                return (JSONObject) o;
        return null;
    }

    /**
     * Checks one direction only: true only for a row with this exact UID and FUID, so a two-way
     * friendship takes two calls.
     */
    static boolean serverHasFriend(StubServer server, long uid, long fuid) {
        for (Object o : ContactEndpoints.table(server, "userFriends"))
            if (((JSONObject) o).getLongValue("UID") == uid && ((JSONObject) o).getLongValue("FUID") == fuid)
                return true;
        return false;
    }
}
