/*
 * Covers the 群聊 list under the contacts tab. From an empty list, the test searches a group chat by
 * its number, opens its card and saves it with the save switch. It then checks that the server
 * keeps the setting, the list shows and opens the chat, and deleting its row in the messages tab
 * leaves it in 群聊. A second test joins a group chat through its card's invite code dialog.
 * openSearch and openCard are shared steps that each return the next screen, reached through the
 * intent the previous screen started.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.PMBiz;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.views.widgets.SearchView;
import com.alibaba.fastjson.JSONObject;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * Contacts tab -> 群聊 (the group chats saved to the contacts, none yet) -> 搜索 finds a group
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

    /** contacts tab -> 群聊 (none saved yet) -> 搜索 */
    private static Activity openSearch(FragmentActivity home) throws Exception {
        home.findViewById(R.id.home_tab_contact).performClick();
        // Right after the tab click the fragment may not exist yet, so the lookup is null-checked
        // before its rows are read.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("群聊"));
        Activity list = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "群聊");
        assertEquals(ConversationGroupListActivity.class, list.getClass());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        list.findViewById(R.id.navMore).performClick();
        // navMore on the list screen starts the search screen, which is opened from that started
        // intent.
        return JobTestSupport.open(shadowOf(list).getNextStartedActivity());
    }

    /** Searches the number and opens the found group chat's card. */
    private static GroupNumberSettingDetail openCard(Activity search, String no, String name) throws Exception {
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        View root = search.getWindow().getDecorView();
        searchView.setText(no);
        searchView.findViewById(searchView.getSearchBtnId()).performClick();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains(name));
        ListView found = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        // getChildAt indexes the visible children, so skipping getHeaderViewsCount gives the first
        // data row, provided the list is scrolled to the top. For example, with one header the row
        // clicked is child 1.
        found.getChildAt(found.getHeaderViewsCount()).findViewById(R.id.ll_item).performClick();
        GroupNumberSettingDetail card = JobTestSupport.open(shadowOf(search).getNextStartedActivity());
        JobTestSupport.waitFor(() -> card.findViewById(R.id.tv_research) != null
                && name.equals(((TextView) card.findViewById(R.id.tv_research)).getText().toString()));
        return card;
    }

    @Test
    public void searchSaveAndOpenAGroupChat() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        Activity search = openSearch(home);
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        // The latest dialog is captured before the click. assertSame then proves that an empty
        // search box opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        searchView.findViewById(searchView.getSearchBtnId()).performClick(); // no number: nothing is searched (no loading dialog)
        assertSame(before, ShadowDialog.getLatestDialog());
        GroupNumberSettingDetail card = openCard(search, "300001", "一年级(1)班家长群");
        ((CompoundButton) card.findViewById(R.id.sb_save)).setChecked(true);
        // the server keeps it, then its answer marks the stored session saved
        JobTestSupport.waitFor(() -> PMBiz.getPMSessionResultByPMSID(30001) != null && PMBiz.getPMSessionResultByPMSID(30001).getIsSave());
        // Reading index 0 assumes the save is the only row in the server's pmSettings table at
        // this point.
        assertTrue(ChatEndpoints.table(server, "pmSettings").getJSONObject(0).getBooleanValue("IsSave"));

        // back to the contacts tab: the list now holds the saved group chat
        Activity saved = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "群聊");
        View listRoot = saved.getWindow().getDecorView();
        // The reopened list loads after it is shown, so the test waits for the saved chat's name
        // before tapping it.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(listRoot).contains("一年级(1)班家长群"));
        Activity chat = BrowseContactBookJobTest.tapRow(saved, listRoot, "一年级(1)班家长群");
        assertEquals(UXchatActivity.class, chat.getClass());
        assertEquals("一年级(1)班家长群", ChatJobTest.title(chat));

        // 删除 on the chat's row in the messages tab: the row stays gone after the update it posts, the chat stays in 群聊
        home.findViewById(R.id.home_tab_msg).performClick();
        // home_tab_0 is the messages tab fragment, whose rows sit in a RecyclerView.
        RecyclerView rows = (RecyclerView) BrowseContactBookJobTest.find(home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView(), RecyclerView.class);
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(rows).contains("一年级(1)班家长群"));
        // Every visible row with the chat's name is long-clicked. Each click can open the dialog
        // that offers 删除.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (InfoListJobTest.texts(rows.getChildAt(i)).contains("一年级(1)班家长群"))
                rows.getChildAt(i).performLongClick();
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除") != null);
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The counter lives in a one-element array because the lambda can only capture effectively
        // final variables. The condition first becomes true on its 11th evaluation, so the wait
        // gives the update posted by 删除 a fixed number of checks in which to bring the row back.
        int[] ticks = {0};
        JobTestSupport.waitFor(() -> ++ticks[0] > 10);
        // The failure message carries the texts of the remaining rows.
        assertFalse(InfoListJobTest.texts(rows), InfoListJobTest.texts(rows).contains("一年级(1)班家长群"));
        home.findViewById(R.id.home_tab_contact).performClick();
        // The chat must still be listed under 群聊 after its messages row is deleted.
        View again = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "群聊").getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(again).contains("一年级(1)班家长群"));
        assertTrue(BrowseContactBookJobTest.rowTexts(again).contains("一年级(1)班家长群"));
    }

    /** A group chat the user is not in: its card offers 加入, which asks for its code; a wrong code is refused, the right one joins. */
    @Test
    public void joinAGroupChatFoundBySearchByItsCode() throws Exception {
        GroupNumberSettingDetail card = openCard(openSearch(JobTestSupport.open(JobTestSupport.signIn())), "300003", "书法兴趣群");
        // The card shows 2 members, which matches the server count that members(30003) checks
        // before joining.
        assertEquals("2", ((TextView) card.findViewById(R.id.tv_numbers)).getText().toString());
        // For a chat the user is not in, the card offers 加入 and hides 退出.
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_bt_add).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.group_bt_exit).getVisibility());

        card.findViewById(R.id.group_bt_add).performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) BrowseContactBookJobTest.find(codeDialog.getWindow().getDecorView(), EditText.class);
        code.setText("1234");
        BrowseContactBookJobTest.withText(codeDialog.getWindow().getDecorView(), "确认").performClick();
        // A wrong code produces a 邀请码错误 toast.
        JobTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("邀请码错误"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("邀请码错误"));
        // After the refused code the server's member count stays at 2.
        assertEquals(2, members(30003));

        // The same dialog is reused for the second attempt. The wrong code therefore left it open.
        code.setText("6688");
        BrowseContactBookJobTest.withText(codeDialog.getWindow().getDecorView(), "确认").performClick();
        JobTestSupport.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // A successful join adds exactly one member, taking the count from 2 to 3, and only then
        // does the dialog close.
        assertEquals(3, members(30003));
        assertTrue(!codeDialog.isShowing());
    }

    /**
     * Reads the member count straight from the server's pmSessions table. It returns -1 when no
     * session has that PMSID, which makes any count assertion fail.
     */
    private int members(long pmsid) {
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getLongValue("PMSID") == pmsid)
                return ((JSONObject) o).getJSONArray("Members").size();
        return -1;
    }
}
