/*
 * Walks a signed-in user from the add hub's subscription entry to an account page and follows it.
 * The list loads from the StubServer, so each step waits for the screen before asserting. After
 * 关注, the test reads three outcomes: the started chat intent, the locally stored MPAccount, and
 * the server's mpFollows table.
 */
package ucux.app.v4.activitys.chat.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.MPBiz;
import ucux.app.contact.addmanager.AcceptFriendRequestJobTest;
import ucux.app.contact.addmanager.JoinMPActivity;
import ucux.entity.session.mp.MPAccount;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The add hub -> 订阅号 -> the tag 教育 lists 成长课堂 -> its page -> 关注: the server records the
 * follow, the account is stored and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowOfficialAccountJobTest {

    /**
     * Started before each test and stopped after it, so every run sees fresh server tables,
     * including the mpFollows table read at the end.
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

    @Test
    public void followAnAccountFoundByTag() throws Exception {
        // The helpers borrowed from AcceptFriendRequestJobTest open the add hub and tap the
        // subscription row; the result is cast to JoinMPActivity.
        JoinMPActivity join = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.subscription_layout);
        View root = join.getWindow().getDecorView();
        // The account rows arrive asynchronously, so the test polls the row texts until 成长课堂
        // appears before checking for the 教育 tag.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("成长课堂"));
        assertNotNull("tag 教育", BrowseContactBookJobTest.withText(root, "教育"));

        Activity page = BrowseContactBookJobTest.tapRow(join, root, "成长课堂");
        assertEquals(SubscriptionAttributeActivity.class, page.getClass());
        View follow = page.findViewById(R.id.init_attention);
        // Clicking before the account details load would act on an empty page, so this waits for
        // two things: the follow button is visible, and the loading dialog no longer says 正在获取.
        JobTestSupport.waitFor(() -> follow.getVisibility() == View.VISIBLE && !JobTestSupport.dialogText().contains("正在获取"));
        assertEquals("成长课堂", ((TextView) page.findViewById(R.id.tv_subscri_name)).getText().toString());
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // The follow request is answered asynchronously; peek polls without consuming, so the
        // intent is still there for getNextStartedActivity below.
        JobTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertNotNull("the chat did not open; dialog: " + JobTestSupport.dialogText(), chat);

        // The follow must be saved locally as account 7002 with follow status 1.
        MPAccount stored = MPBiz.getMpAccount(7002);
        assertNotNull(stored);
        assertEquals(1, stored.getFollowST());
        // The server side counts as followed only if some row in mpFollows pairs UID 10001 with
        // AccountID 7002; the |= keeps true once any row matches.
        boolean followed = false;
        for (Object o : ContactEndpoints.table(server, "mpFollows"))
            followed |= ((JSONObject) o).getLongValue("UID") == 10001 && ((JSONObject) o).getLongValue("AccountID") == 7002;
        assertTrue(followed);
    }
}
