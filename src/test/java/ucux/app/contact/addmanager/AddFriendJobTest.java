/*
 * Follows the add-friend path from the add hub through phone search to the found user's card and
 * the request form, then checks the request the server stored. Each screen is reached by a click
 * and by opening the intent Robolectric recorded. The form is started for a result, so the test
 * hands its result back to the card with receiveResult before the success dialog is awaited. The
 * stored request is picked out of friendRequests by its two user ids.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.RequestExtraActivity;
import ucux.app.contact.detail.ContactDetailActivity;
import ucux.app.views.widgets.SearchView;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The add hub -> 添加好友 -> search by phone -> the user's card -> add (remark + message) -> the
 * friend request reaches the other user on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendJobTest {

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
    public void searchByPhoneAndSendAFriendRequest() throws Exception {
        AddFriendActivity addFriend = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.add_fri_layout);
        AddBySearchActivity search = AcceptFriendRequestJobTest.clickThrough(addFriend, R.id.lot_search);
        SearchView searchView = (SearchView) AcceptFriendRequestJobTest.find(search.getWindow().getDecorView(), v -> v instanceof SearchView);
        // Searches by phone number; the card opens once the search finds a user, so the test then
        // polls for a started activity.
        searchView.setText("13900000002");
        search.findViewById(searchView.getSearchBtnId()).performClick();

        // peek leaves the intent in the record; the next line takes it with
        // getNextStartedActivity.
        JobTestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        ContactDetailActivity card = JobTestSupport.open(shadowOf(search).getNextStartedActivity());
        // Polls for the code field because the card fills in after the server lookup.
        JobTestSupport.waitFor(() -> "lijiazhang".contentEquals(((TextView) card.findViewById(R.id.tv_code)).getText()));
        assertEquals("李家长", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("lijiazhang", ((TextView) card.findViewById(R.id.tv_code)).getText().toString());

        card.findViewById(R.id.btn_add_friend).performClick();
        // The add button starts the form for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent extrasIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        RequestExtraActivity extras = JobTestSupport.open(extrasIntent);
        // The message field must be prefilled with the signed-in user's greeting.
        assertEquals("我是王老师", ((EditText) extras.findViewById(R.id.cet_msg)).getText().toString());
        ((EditText) extras.findViewById(R.id.cet_remark)).setText("张小明爸爸");
        // 完成 must finish the form, leaving its result intent for the next line.
        extras.findViewById(R.id.navMore).performClick(); // 完成
        assertTrue(extras.isFinishing());
        // Hands the form's result to the card, which then sends the request the dialog below
        // confirms.
        shadowOf(card).receiveResult(extrasIntent, Activity.RESULT_OK, shadowOf(extras).getResultIntent());

        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("已发送好友请求"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("已发送好友请求，等待对方确认。"));
        JSONObject sent = null;
        // Matches on both UID 10002 and FUID 10001; if several rows match, the last one wins.
        for (Object o : ContactEndpoints.table(server, "friendRequests"))
            if (((JSONObject) o).getLongValue("UID") == 10002 && ((JSONObject) o).getLongValue("FUID") == 10001)
                sent = (JSONObject) o;
        assertNotNull(sent);
        assertEquals("我是王老师", sent.getString("Msg"));
        assertEquals("张小明爸爸", sent.getString("Remark"));
        // Status 0 is an unanswered request, next to 1 and 2 for the accepted and rejected
        // requests in AcceptFriendRequestJobTest.
        assertEquals(0, sent.getIntValue("Status"));
    }
}
