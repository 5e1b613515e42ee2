/*
 * Searches the add-friend screen for a phone number that belongs to no user, then follows the
 * not-found dialog into the invite prompt. It sends the prefilled invite text and reads the stub
 * server's stored invite back to check its fields. setUp and tearDown give each test its own stub
 * server, so the table read at the end comes from this run only.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.views.widgets.SearchView;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * Add hub -> 添加好友 -> search a phone no user has -> 邀请注册 -> the invite text ("我是王老师") -> 确定:
 * the server holds the invite for the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteToRegisterJobTest {

    /**
     * Started before each test and stopped after it; the endpoint tables read at the end belong to
     * this instance.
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
    public void inviteAnUnknownPhone() throws Exception {
        // Reuses the add-hub opener and click-through helper from the friend-request test, so the
        // search screen is reached the way a user taps through.
        AddFriendActivity addFriend = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.add_fri_layout);
        AddBySearchActivity search = AcceptFriendRequestJobTest.clickThrough(addFriend, R.id.lot_search);
        SearchView searchView = (SearchView) BrowseContactBookJobTest.find(search.getWindow().getDecorView(), SearchView.class);
        searchView.setText("13600000009");
        search.findViewById(searchView.getSearchBtnId()).performClick();
        // The search result arrives asynchronously; waiting on the dialog's leading text makes
        // sure the 邀请注册 button exists before it is tapped.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("未查到此用户"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请注册").performClick();

        // The invite button opens a second dialog; its decor view is captured once and reused for
        // both the text field and the 确定 button.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("我是王老师", ((EditText) BrowseContactBookJobTest.find(input, EditText.class)).getText().toString());
        BrowseContactBookJobTest.withText(input, "确定").performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("发送邀请成功。"));
        assertEquals("发送邀请成功。", JobTestSupport.dialogText());

        // get(0) takes the first recorded invite, and this test sends exactly one; InviteOnly is
        // expected false for an invite sent from the search path.
        JSONObject invite = (JSONObject) ContactEndpoints.table(server, "registerInvites").get(0);
        assertEquals("13600000009", invite.getString("Tel"));
        assertEquals("我是王老师", invite.getString("Msg"));
        assertFalse(invite.getBooleanValue("InviteOnly"));
    }
}
