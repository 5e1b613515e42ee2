/*
 * Sends a system/cmd link through UriResolver from the signed-in home activity and follows it to
 * the server. The loading dialog must appear at once. The test then waits for the answer dialog
 * naming the command, and reads the stub server's systemCommands table for the one stored record
 * with its user, action and params. A link with an empty action gets a refusal dialog, and the
 * table still holds one row.
 */
package ucux.app.managers.uri;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** A ucux://system/cmd link sends its command to the server, with the loading dialog and then the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SystemCommandJobTest {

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
    public void aCommandLinkShowsTheAnswerAndAnEmptyOneIsRefused() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());

        // The loading dialog is already up when resolver returns, so it is asserted without
        // waiting.
        UriResolver.INSTANCE.resolver(home, "ucux://system/cmd?action=syncscores&params=502");
        assertEquals("正在处理，请稍后...", JobTestSupport.dialogText());
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("syncscores"));
        assertEquals("命令“syncscores”已执行", JobTestSupport.dialogText());
        JSONArray kept = UserEndpoints.table(server, "systemCommands");
        assertEquals(1, kept.size());
        JSONObject cmd = kept.getJSONObject(0);
        assertEquals(10001L, cmd.getLongValue("UID"));
        assertEquals("syncscores", cmd.getString("Action"));
        assertEquals("502", cmd.getString("Params"));

        UriResolver.INSTANCE.resolver(home, "ucux://system/cmd?action=&params=502");
        JobTestSupport.waitFor(() -> "命令不能为空".equals(JobTestSupport.dialogText()));
        assertEquals("命令不能为空", JobTestSupport.dialogText());
        // The table still has exactly one row, so the refused empty command stored nothing new.
        assertEquals(1, UserEndpoints.table(server, "systemCommands").size());
    }
}
