/*
 * Walks the join-group path from the add hub to the other-groups screen, checks the recommended
 * list, then searches by a keyword. It opens the join form for the hit and submits it twice: first
 * with no nickname, which must be refused, then with one. The stub server's groupRequests table is
 * read afterwards to confirm that the request carries the group, user and nickname. setUp and
 * tearDown give each test a fresh stub server.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import ucux.app.views.widgets.SearchView;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * Add hub -> 加入班级/群组 -> other groups: the recommended group is listed; a search by a Chinese keyword
 * finds it -> 加入 -> the nickname (empty: refused) -> 完成: the server holds the join request for its manager.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupJobTest {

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
    public void findAGroupByKeywordAndAskToJoin() throws Exception {
        JoinGroupChooseActivity choose = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.join_group_layout);
        JoinOtherGroupActivity join = AcceptFriendRequestJobTest.clickThrough(choose, R.id.other_layout);
        View root = join.getWindow().getDecorView();
        // The list fills from the server after the screen opens, so the test waits for the 推荐
        // section header before checking rows; the row list doubles as the assertion message, so a
        // failure shows what was on screen.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("推荐"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("书法兴趣群"));

        // Text is set on the EditText found by type inside the SearchView, and then the view's own
        // search button is clicked, the same two steps a user takes.
        SearchView search = (SearchView) join.findViewById(R.id.search_view);
        ((EditText) BrowseContactBookJobTest.find(search, EditText.class)).setText("书法");
        search.findViewById(search.getSearchBtnId()).performClick();
        // The 搜索结果 header shows that search results have replaced the recommendation list.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("搜索结果"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("搜索结果"));

        // Taps the join button on the search hit; this opens the commit screen as a new activity.
        BrowseContactBookJobTest.withText(root, "加入").performClick();
        JoinSchoolGroupCommitActivity commit = JobTestSupport.open(shadowOf(join).getNextStartedActivity());
        assertEquals("群成员", ((TextView) commit.findViewById(R.id.select_text)).getText().toString());
        commit.findViewById(R.id.navMore).performClick();
        // The refusal may appear either as a dialog or as a toast, so both texts are joined with a
        // bar and searched together.
        String shown = JobTestSupport.dialogText() + "|" + ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("请输入您的群组昵称"));

        ((EditText) commit.findViewById(R.id.input_edit)).setText("王老师");
        // Second tap on the same navMore submit button, now with a nickname filled in.
        commit.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("已发送申请"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().startsWith("已发送申请"));
        JSONObject request = (JSONObject) ContactEndpoints.table(server, "groupRequests").get(0);
        // The request records the group id, a user id and the member's nickname exactly as typed.
        assertEquals(503, request.getIntValue("GID"));
        assertEquals(10003, request.getIntValue("UID"));
        assertEquals("王老师", request.getJSONObject("Member").getString("Name"));
    }
}
