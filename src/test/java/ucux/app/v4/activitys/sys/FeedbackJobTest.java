/*
 * The test sends feedback twice through FeedbackLogActivity, which it reaches from HelpActivity,
 * and checks each record the server adds to its "appLogs" table. The first send has the log box
 * turned off and checks the empty-description toast. Before the second send, the test writes a
 * chat log for today into the folder LogManager names. It then checks that the record carries that
 * file and that the file's Url serves its contents. Both sends share one HelpActivity, and each
 * send opens a fresh feedback screen.
 */
package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.user.mine.AddressJobTest;
import ucux.frame.manager.LogManager;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** Me tab -> 帮助/关于 -> 意见反馈 (ucux://system/feedback): without and with the log box; SetAppLogs keeps the text and the uploaded logs. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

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
     * The click only records an intent, which may name no class. Resolving it through the package
     * manager sets an explicit activity class, so JobTestSupport.open can build the screen.
     */
    private static FeedbackLogActivity openFeedback(HelpActivity help) throws Exception {
        help.findViewById(R.id.grp_feedback).performClick();
        Intent link = shadowOf(help).getNextStartedActivity();
        link.setClassName(help, help.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return JobTestSupport.open(link);
    }

    /**
     * Fills the description and contact fields, then presses the title bar's action. Validation
     * and sending both happen on that press.
     */
    private static void submit(FeedbackLogActivity feedback, String desc, String tel) {
        ((EditText) feedback.findViewById(R.id.et_desc)).setText(desc);
        ((EditText) feedback.findViewById(R.id.et_tel)).setText(tel);
        feedback.findViewById(R.id.navMore).performClick(); // 提交
    }

    @Test
    public void sendFeedbackWithoutAndWithLogs() throws Exception {
        HelpActivity help = AddressJobTest.openFromMe(R.id.helpRLot);

        FeedbackLogActivity plain = openFeedback(help);
        plain.findViewById(R.id.grp_check_log).performClick(); // 同时上传运行日志: off
        submit(plain, "", "13800000001");
        assertEquals("请输入问题的描述信息.", ShadowToast.getTextOfLatestToast());
        submit(plain, "通知列表打不开", "13800000001");
        JobTestSupport.waitFor(() -> UserEndpoints.table(server, "appLogs").size() == 1);
        JSONObject first = UserEndpoints.table(server, "appLogs").getJSONObject(0);
        assertEquals("通知列表打不开", first.getString("Desc"));
        assertEquals("13800000001", first.getString("ContactMsg"));
        assertEquals("system", first.getString("Modual"));

        // a chat log of today in the folder the screen names
        File log = new File(LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY)
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + File.separator + "000.html");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "<html>chat log</html>".getBytes(StandardCharsets.UTF_8));

        // The second screen is opened only after the log file exists, so it can find the file and
        // offer it for upload.
        FeedbackLogActivity withLogs = openFeedback(help);
        assertTrue(((android.widget.CheckBox) withLogs.findViewById(R.id.check_log)).isChecked()); // 同时上传运行日志
        submit(withLogs, "消息收不到", "");
        JobTestSupport.waitFor(() -> UserEndpoints.table(server, "appLogs").size() == 2);
        JSONObject second = UserEndpoints.table(server, "appLogs").getJSONObject(1);
        assertEquals("消息收不到", second.getString("Desc"));
        JSONArray files = second.getJSONArray("Files");
        // Exactly one file is expected: the single 000.html written above.
        assertEquals(1, files.size());
        try (InputStream in = new URL(files.getJSONObject(0).getString("Url")).openStream()) {
            // The Scanner uses the \A delimiter, so next() returns the whole stream as one token.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("chat log"));
        }
    }
}
