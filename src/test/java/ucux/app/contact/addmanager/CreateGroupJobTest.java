/*
 * Creates a group from the contacts tab and checks it both on the server and back in the tab. The
 * test keeps the tab's view and fills in a name. Continuing without a category must show a toast;
 * the test then picks a category, enters an introduction and commits. After the success dialog it
 * finds the group by name in the server's groups table and polls the tab until the new row shows.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * Contacts tab "+" -> 创建班级/群组 -> my own group: a name, (no category: asked for one) 兴趣群, an
 * introduction -> 创建: the server holds the group with the user as its manager; the contacts tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupJobTest {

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
    public void createMyOwnGroup() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        // The tab's view is kept so the final checks can read it after other screens have opened
        // on top.
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        tab.findViewById(R.id.navMore).performClick();
        // Reaches the add hub the same way as AcceptFriendRequestJobTest.openAddHub, written out
        // here because the tab view is needed.
        Activity hub = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        Activity choose = AcceptFriendRequestJobTest.clickThrough(hub, R.id.create_new_group_layout);
        Activity mine = AcceptFriendRequestJobTest.clickThrough(choose, R.id.create_group_layout);

        ((EditText) mine.findViewById(R.id.name_edit)).setText("读书会");
        // With only a name set, continuing must show the category toast.
        mine.findViewById(R.id.navMore).performClick();
        assertEquals("请选择群组分类", ShadowToast.getTextOfLatestToast());
        // lot_fav is the 兴趣群 category; after it, navMore starts the commit screen.
        mine.findViewById(R.id.lot_fav).performClick();
        Activity commit = AcceptFriendRequestJobTest.clickThrough(mine, R.id.navMore);
        ((EditText) commit.findViewById(R.id.et_desc)).setText("每月读一本书");
        commit.findViewById(R.id.navMore).performClick();
        // Uses equals, so the dialog must show exactly this text, full stop included.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("创建成功。"));
        assertEquals("创建成功。", JobTestSupport.dialogText());

        JSONObject created = null;
        // Matches by name, and the last group named 读书会 wins. If none exists, created stays null
        // and the next line throws.
        for (Object o : ContactEndpoints.table(server, "groups"))
            if ("读书会".equals(((JSONObject) o).getString("Name")))
                created = (JSONObject) o;
        // 32 is the type id the test expects the server to store for the chosen category.
        assertEquals(32, created.getIntValue("GTypeID"));
        assertEquals("每月读一本书", created.getString("Desc"));
        // Polls the kept tab view until its list shows the new group.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(tab).contains("读书会"));
        assertTrue(BrowseContactBookJobTest.rowTexts(tab).toString(), BrowseContactBookJobTest.rowTexts(tab).contains("读书会"));
    }
}
