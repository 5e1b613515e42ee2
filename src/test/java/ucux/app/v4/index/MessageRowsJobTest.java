/*
 * Checks the messages tab's local rows. Two requests are posted as another user (lijiazhang), and
 * the polling service is started by hand so the app pulls them from the push queue. The home
 * screen must then show 新好友, 群通知 and 系统消息 rows. The system row must open the system messages, and
 * clearing the class row from its long-press menu must record user 10001 in that group's
 * ClearedUIDs on the server. row() is public and static so other tests can find message rows by
 * their text.
 */
package ucux.app.v4.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.activitys.SysMsgListActivity;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.push.PushScheduleService;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab's local rows: a friend request, a request to join the user's group chat and a
 * system message reach the app through the push queue (the polling service) and show as 新好友, 群通知
 * and 系统消息 (which opens the system messages); 清除消息 of the class's notice row clears it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsJobTest {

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
     * Sends a POST with an empty body, authenticated by the token header. Closing the output
     * stream without writing sends that empty body. The response must be 200, with the path as the
     * failure message.
     */
    private void post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.getOutputStream().close();
        assertEquals(path, 200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** the row of the messages tab that shows the text */
    public static View row(Activity home, String text) {
        // Only the RecyclerView's current children are searched, so a row scrolled out of view is
        // not found. Uses the first RecyclerView in the window. On no match it throws an
        // AssertionError listing every text the list shows.
        RecyclerView list = (RecyclerView) BrowseContactBookJobTest.find(home.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++)
            if (InfoListJobTest.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + InfoListJobTest.texts(list));
    }

    @Test
    public void localRowsAndClearingANoticeRow() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        // 李家长, on his phone: asks 王老师 to be friends and applies to 王老师's group chat
        post("base/v3/User/AddUserFriend?fuid=10001&desc=" + java.net.URLEncoder.encode("我是赵老师", "utf-8"), server.tokenFor("lijiazhang"));
        // invCode is sent empty.
        post("pm/v3/PM/ApplyGrpPMSMember?pmsid=30002&invCode=", server.tokenFor("lijiazhang"));

        // Starting the polling service directly (flags 0, startId 1) makes it fetch the push queue
        // once, without any alarm.
        Robolectric.buildService(PushScheduleService.class, new Intent(RuntimeEnvironment.getApplication(), PushScheduleService.class))
                .create().startCommand(0, 1);
        View root = home.getWindow().getDecorView();
        // All three rows appear asynchronously, so the test waits for them together before
        // asserting.
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(root).contains("新好友") && InfoListJobTest.texts(root).contains("群通知")
                && InfoListJobTest.texts(root).contains("系统消息"));
        String texts = InfoListJobTest.texts(root);
        assertTrue(texts, texts.contains("新好友") && texts.contains("群通知") && texts.contains("系统消息"));
        // The group notice row must name both the applicant and the group.
        assertTrue(texts, texts.contains("李家长申请加入群聊一年级老师群"));

        // Only the started intent is checked; the system messages screen itself is not opened.
        row(home, "系统消息").performClick();
        Intent sysMsgs = shadowOf(home).getNextStartedActivity();
        assertEquals(SysMsgListActivity.class.getName(), sysMsgs.getComponent().getClassName());

        row(home, "一年级(1)班").performLongClick();
        // The long-press menu appears after the click, so the test waits for a dialog that holds
        // 清除消息. 清空 then confirms in the dialog that follows.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除消息") != null);
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除消息").performClick();
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空").performClick();
        // The toast signals that the clear has finished before the server tables are read.
        JobTestSupport.waitFor(() -> "已清除。".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Every info row of group 502 must list 10001 among its ClearedUIDs. A missing array
        // becomes the string "null" and fails.
        for (Object o : ContactEndpoints.table(server, "infos"))
            if (((JSONObject) o).getLongValue("GID") == 502)
                assertTrue(((JSONObject) o).toString(), String.valueOf(((JSONObject) o).getJSONArray("ClearedUIDs")).contains("10001"));
    }
}
