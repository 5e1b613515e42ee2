package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.contact.addmanager.AcceptFriendRequestJobTest;
import ucux.server.ChatEndpoints;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * B9: 赵老师 asks to join the class; its manager opens 群通知 from the add hub, taps the request and agrees:
 * 赵老师 is a member of the class on the server and the request shows 已同意.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNotifyJobTest {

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
    public void managerAgreesToAJoinRequest() throws Exception {
        android.app.Activity hub = AcceptFriendRequestJobTest.openAddHub();
        post("sns/v3/Sns/ApplyJoinGroup?gid=502", server.tokenFor("zhaolaoshi"), "{\"Name\":\"赵老师\",\"MTypeID\":11,\"Title\":\"美术老师\"}");
        GroupNotifyActivity notify = AcceptFriendRequestJobTest.clickThrough(hub, R.id.new_group_request_layout);
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(list).contains("申请加入一年级(1)班"));
        assertTrue(BrowseContactBookJobTest.rowTexts(list).toString(), BrowseContactBookJobTest.rowTexts(list).contains("赵老师"));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        GroupNotifyItemDetialActivity detail = JobTestSupport.open(shadowOf(notify).getNextStartedActivity());
        detail.findViewById(R.id.tv_agree).performClick();
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        JobTestSupport.waitFor(() -> "已同意该请求".contentEquals(status.getText()));
        assertEquals("已同意该请求", status.getText().toString());
        JSONObject member = null;
        for (Object o : ContactEndpoints.table(server, "members"))
            if (((JSONObject) o).getLongValue("GID") == 502 && ((JSONObject) o).getLongValue("UID") == 10003)
                member = (JSONObject) o;
        assertEquals("美术老师", member.getString("Title"));
    }

    /** 李家长 asks to join 王老师's group chat 一年级老师群 (owner review): 王老师 agrees in 群通知 and 李家长 is a member. */
    @Test
    public void ownerAgreesToAChatJoinRequest() throws Exception {
        android.app.Activity hub = AcceptFriendRequestJobTest.openAddHub();
        post("pm/v3/PM/ApplyGrpPMSMember?pmsid=30002&invCode=", server.tokenFor("lijiazhang"), " ");
        GroupNotifyActivity notify = AcceptFriendRequestJobTest.clickThrough(hub, R.id.new_group_request_layout);
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(list).contains("申请加入群聊一年级老师群"));
        assertTrue(BrowseContactBookJobTest.rowTexts(list).toString(), BrowseContactBookJobTest.rowTexts(list).contains("李家长"));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        GroupNotifyItemDetialActivity detail = JobTestSupport.open(shadowOf(notify).getNextStartedActivity());
        detail.findViewById(R.id.tv_agree).performClick();
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        JobTestSupport.waitFor(() -> "已同意该请求".contentEquals(status.getText()));
        assertEquals("已同意该请求", status.getText().toString());
        JSONObject chat = null;
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getLongValue("PMSID") == 30002)
                chat = (JSONObject) o;
        assertTrue(chat.toJSONString(), chat.getJSONArray("Members").toJSONString().contains("10002"));
        assertEquals(1, ContactEndpoints.table(server, "groupRequests").getJSONObject(0).getIntValue("Status"));
    }

    public static void post(StubServer server, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, c.getResponseCode());
        c.getInputStream().close();
    }

    private void post(String path, String token, String json) throws Exception {
        post(server, path, token, json);
    }
}
