package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.R;
import ucux.app.push.PushScheduleService;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.entity.dao.PMSMembersDao;
import ucux.mgr.db.DBManager;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * A newcomer in a group chat: 王老师 has the class parents' group chat open; its owner 李家长 lets users join by a code
 * and 刘老师 joins with it. The server queues a GetPMSMembers push for the other members; after the push poll
 * 王老师's 群成员 lists 刘老师 (fetched by PM/GetPMSMembers), without the chat being fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatMembersPushJobTest {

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
    public void aMemberWhoJoinedByCodeIsListedAfterThePush() throws Exception {
        GroupNumberSettingDetail settings = GroupChatSettingsJobTest.openSettings(ChatJobTest.home(), 30001, "一年级(1)班家长群");

        // The owner switches 30001 to join-by-code with 5566 first, because the apply on the next
        // line carries that same code.
        GroupNotifyJobTest.post(server, "pm/v3/PM/ModifyGrpPMSPolicy?pmsid=30001&policy=2&invCode=5566", server.tokenFor("lijiazhang"), "");
        GroupNotifyJobTest.post(server, "pm/v3/PM/ApplyGrpPMSMember?pmsid=30001&invCode=5566", server.tokenFor("liulaoshi"), "");

        // A single start command runs one push poll. Without it the GetPMSMembers push never
        // reaches 王老师's device.
        Robolectric.buildService(PushScheduleService.class, new Intent(RuntimeEnvironment.getApplication(), PushScheduleService.class))
                .create().startCommand(0, 1);
        // Waits until the local member table holds 刘老师 (UID 10021) in 30001. The members screen
        // reads that table, so opening it earlier would list only the old members.
        JobTestSupport.waitFor(() -> DBManager.instance().getDaoSession().getPMSMembersDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(30001L), PMSMembersDao.Properties.UID.eq(10021L)).count() > 0);
        settings.findViewById(R.id.group_rl_numbers).performClick();
        Activity members = JobTestSupport.open(shadowOf(settings).getNextStartedActivity());
        // 30001 starts with 3 members (see GroupChatSettingsJobTest), so with 刘老师 the count is 4.
        assertEquals("群成员(4)", ((TextView) members.findViewById(R.id.navTitle)).getText().toString());
        List<String> names = BrowseContactBookJobTest.rowTexts(members.getWindow().getDecorView());
        assertTrue(names.toString(), names.contains("刘老师"));

        // the server: 刘老师 is a member, and each other member (not 刘老师) was sent the push naming him
        assertTrue(ChatEndpoints.table(server, "pmSessions").getJSONObject(0).getJSONArray("Members").toJSONString().contains("10021"));
        // Only Cmd 91 entries are counted. Each names just the newcomer and goes to someone other
        // than him.
        int pushes = 0;
        for (Object o : ChatEndpoints.table(server, "pushMsgs"))
            if (((JSONObject) o).getIntValue("Cmd") == 91) {
                assertEquals("{\"PMSID\":30001,\"MembUIDs\":\"10021\"}", ((JSONObject) o).getString("Msg"));
                assertTrue(((JSONObject) o).toString(), ((JSONObject) o).getLongValue("UID") != 10021);
                pushes++;
            }
        // 4 members minus the joiner gives 3 pushes, one per member who already had the chat.
        assertEquals(3, pushes);
    }
}
