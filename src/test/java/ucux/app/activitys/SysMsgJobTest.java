/*
 * Signs in, opens the system-message list against the stub server and waits for the messages to
 * load. It then checks which titles the list shows, that the server's sysMsgs table ends up
 * holding only the one message that was not listed, and that tapping a row opens a browser screen
 * for that message's address.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.entity.InnerBrowserEntity;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * The system messages (the messages tab's 系统消息 row opens SysMsgListActivity): the user's
 * messages from the server (base/v3/Common/GetSysMsg) are shown and acknowledged (DelSysMsg up to
 * the newest); a message with an address opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SysMsgJobTest {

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
    public void readSystemMessages() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        Activity list = JobTestSupport.open(SysMsgListActivity.newIntent(home));
        View root = list.getWindow().getDecorView();
        // The list fills in asynchronously, so this wait comes first; the next two checks read the
        // rows without waiting again.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("新版本介绍"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("系统维护通知"));
        assertFalse(BrowseContactBookJobTest.rowTexts(root).contains("家长须知"));
        // The acknowledgement also reaches the server asynchronously. Once it lands, the table
        // keeps a single entry, the title that was never shown.
        JobTestSupport.waitFor(() -> ChatEndpoints.table(server, "sysMsgs").size() == 1);
        assertEquals("家长须知", ChatEndpoints.table(server, "sysMsgs").getJSONObject(0).getString("Title"));

        Activity page = BrowseContactBookJobTest.tapRow(list, root, "新版本介绍");
        // The opened screen receives an InnerBrowserEntity under extra_data, and its home URL must
        // be the address of the tapped message.
        assertEquals("http://h5.school.example/news/2", ((InnerBrowserEntity) page.getIntent().getParcelableExtra("extra_data")).getHomeUrl());
    }
}
