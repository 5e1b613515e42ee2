package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.biz.SDBiz;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.live.LiveLinks;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/** 清除缓存 from the Me tab: 文件 and 聊天记录 are cleared with a message; 所有 empties the sessions and signs out. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** taps the row, confirms and waits for the toast */
    private static void clear(Activity screen, int row, String toast) throws Exception {
        ShadowToast.reset();
        screen.findViewById(row).performClick();
        LiveLinks.pressInDialog("确定");
        JobTestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearFilesChatsAndAll() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.findViewById(R.id.clearRLot) != null);
        home.findViewById(R.id.clearRLot).performClick();
        Activity screen = JobTestSupport.open(shadowOf(home).getNextStartedActivity());

        clear(screen, R.id.clearFileRLot, "清除成功，已经非常干净啦！");
        clear(screen, R.id.clearMsgRLot, "清除成功，已经非常干净啦！");

        assertFalse(SDBiz.getUxAppSDs().isEmpty());
        clear(screen, R.id.clearAllRLot, "清除成功，请重新登陆。");
        JobTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(SDBiz.getUxAppSDs().isEmpty());
        assertFalse(AppDataCache.instance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
