package ucux.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.biz.PushBiz;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.enums.PushCmd;
import ucux.frame.manager.LogManager;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** Server commands pushed through XG (XGMessageReceiver) while home is open: ShowTips shows its tip, GetUpdateVers offers the newer version, LogOff signs the user out, ClearAll wipes the data and signs out, GetAllSubApps resyncs the sub-apps. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** What the XG service broadcasts for a pushed text: the BasePushMsg as JSON. */
    static void push(long pid, PushCmd cmd, String msg) {
        JSONObject content = new JSONObject();
        content.put("PID", pid);
        content.put("UID", 10001);
        content.put("Cmd", cmd.getValue());
        content.put("Msg", msg);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("title", "优信");
        intent.putExtra("content", content.toJSONString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void pushedCommandsRun() throws Exception {
        JobTestSupport.open(JobTestSupport.signIn());

        push(9001, PushCmd.ShowTips, "{\"Tips\":\"明天学校停课一天\"}");
        JobTestSupport.waitFor(() -> "明天学校停课一天".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("明天学校停课一天", ShadowToast.getTextOfLatestToast());

        // ClearAll: the data is wiped and the user signs in again
        JobTestSupport.waitFor(() -> DBManager.instance().getDaoSession().getUserFriendDao().count() > 0);
        push(9002, PushCmd.ClearAll, "");
        JobTestSupport.waitFor(() -> !AppDataCache.instance().isLogin());
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(0, DBManager.instance().getDaoSession().getGroupsDao().count());
        assertEquals(0, DBManager.instance().getDaoSession().getUserFriendDao().count());

        JobTestSupport.open(JobTestSupport.signIn());
        UserEndpoints.releaseAppVersion(server, "4.1.0", "新增作业提醒");
        push(9003, PushCmd.GetUpdateVers, "");
        JobTestSupport.waitFor(() -> "新增作业提醒".equals(JobTestSupport.dialogText()));
        assertEquals("新增作业提醒", JobTestSupport.dialogText()); // 发现新版本

        push(9004, PushCmd.LogOff, "{\"DevName\":\"iPad\"}");
        JobTestSupport.waitFor(() -> !AppDataCache.instance().isLogin());
        assertFalse(AppDataCache.instance().isLogin());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("当前账号已在设备'iPad'上登陆,你被迫下线，如非本人操作，请及时修改密码。", login.getStringExtra("extra_string"));
    }

    /** GetUpdateVers: version 10.0.0 is newer than the running 4.0.709201, so it is offered too. */
    @Test
    public void pushedUpdateOffersAVersionWithATwoDigitPart() throws Exception {
        JobTestSupport.open(JobTestSupport.signIn());
        UserEndpoints.releaseAppVersion(server, "10.0.0", "全新界面");
        push(9003, PushCmd.GetUpdateVers, "");
        JobTestSupport.waitFor(() -> "全新界面".equals(JobTestSupport.dialogText()));
        assertEquals("全新界面", JobTestSupport.dialogText()); // 发现新版本
    }

    /**
     * GetAllSubApps while the server cannot be reached: the full sub-app sync fails, and the app runs on
     * with the sub-apps it has; no crash report (CrashHandler's log, which the feedback screen uploads) is written.
     */
    @Test
    public void pushedFullSubAppSyncThatFailsLeavesTheAppRunning() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        long apps = DBManager.instance().getDaoSession().getSubAppDao().count();
        assertTrue(apps > 0); // the sign-in synced them
        int crashes = LogManager.getCrashFilesToUpload().size();

        server.stop();
        push(9005, PushCmd.GetAllSubApps, "");
        JobTestSupport.waitFor(() -> PushBiz.exitsSuccessBasePushMsgLocal(9005));
        assertTrue(PushBiz.exitsSuccessBasePushMsgLocal(9005));
        assertEquals(crashes, LogManager.getCrashFilesToUpload().size());
        assertEquals(apps, DBManager.instance().getDaoSession().getSubAppDao().count());
        assertFalse(home.isFinishing());
    }
}
