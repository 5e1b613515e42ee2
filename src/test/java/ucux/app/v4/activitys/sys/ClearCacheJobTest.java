/*
 * Opens the clear-cache screen from the Me tab and clears three kinds of data in turn. Each clear
 * taps a row, confirms, and waits for its toast. The tests seed each kind first: a file at the
 * download path, then a received chat message from user 10003. 所有 clears last, because it empties
 * the sessions, signs the user out and starts LoginActivity from the application context.
 */
package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.live.LiveLinks;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/** 清除缓存 from the Me tab: 文件 deletes a downloaded file and 聊天记录 a received message, each with a message; 所有 empties the sessions and signs out. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheJobTest {

    /**
     * Supplies the signed-in session and its sessions list, which 所有 must empty.
     */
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

    /** the chat with 赵老师 as the chat screen reads it */
    private static List<EMMessage> chatMessages() {
        // Reads the single-chat conversation with user 10003.
        return EMChatManager.getInstance().getConversationByType("10003", EMConversation.EMConversationType.Chat).getAllMessages();
    }

    @Test
    public void clearFilesChatsAndAll() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.findViewById(R.id.clearRLot) != null);
        home.findViewById(R.id.clearRLot).performClick();
        // The clear row starts the clear-cache activity from home; it is built from that intent.
        Activity screen = JobTestSupport.open(shadowOf(home).getNextStartedActivity());

        // The test writes three bytes to the path the app uses for a downloaded 42.pdf, creating
        // the parent folders first, so 文件 has something to delete.
        File downloaded = new File(FileShareUtil.getDownloadFilePath(screen, "42.pdf"));
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[]{1, 2, 3});
        assertTrue(downloaded.isFile());
        clear(screen, R.id.clearFileRLot, "清除成功，已经非常干净啦！");
        assertFalse(downloaded.exists());

        // Builds a received text message from 10003 to 10001 and delivers it, so the conversation
        // holds exactly one message before clearing.
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("10003");
        incoming.setReceipt("10001");
        incoming.addBody(new TextMessageBody("明天下午开家长会"));
        EMChatServer.deliver(incoming);
        assertEquals(1, chatMessages().size());
        clear(screen, R.id.clearMsgRLot, "清除成功，已经非常干净啦！");
        assertTrue(chatMessages().isEmpty());

        // The sessions list must be non-empty before clearing, or the empty check after 所有 would
        // prove nothing.
        assertFalse(SDBiz.getUxAppSDs().isEmpty());
        clear(screen, R.id.clearAllRLot, "清除成功，请重新登陆。");
        // After 所有, the next screen is started from the application context rather than the clear
        // screen, so that context is where the test polls.
        JobTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(SDBiz.getUxAppSDs().isEmpty());
        assertFalse(AppDataCache.instance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
