package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.views.widgets.SearchView;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * J23: contacts tab -> 群聊 (the group chats saved to the contacts, none yet) -> 搜索 finds a group
 * chat by its number (PM/GetGrpPMSByNo) -> its card saves it to the contacts -> the list shows it and
 * opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatListJobTest {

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
    public void searchSaveAndOpenAGroupChat() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("群聊"));
        Activity list = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "群聊");
        assertEquals(ConversationGroupListActivity.class, list.getClass());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());

        list.findViewById(R.id.navMore).performClick();
        Activity search = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        View searchButton = searchView.findViewById(searchView.getSearchBtnId());
        View root = search.getWindow().getDecorView();
        Dialog before = ShadowDialog.getLatestDialog();
        searchButton.performClick(); // no number: nothing is searched (no loading dialog)
        assertSame(before, ShadowDialog.getLatestDialog());
        searchView.setText("300001");
        searchButton.performClick();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("一年级(1)班家长群"));
        ListView found = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        found.getChildAt(found.getHeaderViewsCount()).findViewById(R.id.ll_item).performClick();
        GroupNumberSettingDetail card = JobTestSupport.open(shadowOf(search).getNextStartedActivity());
        JobTestSupport.waitFor(() -> card.findViewById(R.id.tv_research) != null
                && "一年级(1)班家长群".equals(((TextView) card.findViewById(R.id.tv_research)).getText().toString()));
        ((CompoundButton) card.findViewById(R.id.sb_save)).setChecked(true);
        JobTestSupport.waitFor(() -> !ChatEndpoints.table(server, "pmSettings").isEmpty());
        assertTrue(ChatEndpoints.table(server, "pmSettings").getJSONObject(0).getBooleanValue("IsSave"));

        // back to the contacts tab: the list now holds the saved group chat
        Activity saved = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "群聊");
        View listRoot = saved.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(listRoot).contains("一年级(1)班家长群"));
        Activity chat = BrowseContactBookJobTest.tapRow(saved, listRoot, "一年级(1)班家长群");
        assertEquals(UXchatActivity.class, chat.getClass());
        assertEquals("一年级(1)班家长群", ChatJobTest.title(chat));
    }
}
