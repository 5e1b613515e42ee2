/*
 * Drives the new-friends suggestions end to end under Robolectric, against a StubServer that each
 * test starts in setUp and stops in tearDown. A content provider registered under the
 * ContactsContract authority answers the app's phone query with three fixed rows. newFriends waits
 * until the server's addrBooks table holds three entries before it opens the list, so what is
 * listed rests on that upload. The first test checks which rows land in which section and sends
 * one invite through a row's button. The second sends invites through the list's header banner,
 * then checks the server's registerInvites table and the row's new label.
 */
package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The phone book (three contacts) goes up at sign-in; contacts tab -> 新好友: 李家长 under 可能认识的人,
 * 陈妈妈 (no user) under 手机通讯录, not the friend 赵老师 -> 邀请 陈妈妈: the server holds the invite.
 * The banner (the server's picture) -> 一键邀请: the server holds an invite to each unmatched phone only.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookSuggestionsJobTest {

    /** the phone's contacts, as the ContactsContract provider answers the phone query */
    public static class PhoneBook extends JobTestSupport.PhoneProvider {
        /**
         * Ignores uri, selection, args and order and always returns the same three rows, shaped to
         * whatever projection the caller asks for. A NUMBER column gets the phone number,
         * DISPLAY_NAME gets the name, and every other column gets the row's id string.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on the caller's own projection, so the app's by-name column
            // lookups find the columns it asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers come in three formats: spaced, plain, and with a +86 prefix and dashes.
            // The assertions below expect the third to reach the server as 13600000007, so the app
            // must strip the prefix and the separators.
            String[][] rows = {{"1", "李家长", "139 0000 0002"}, {"2", "赵老师", "13700000003"}, {"3", "陈妈妈", "+86 136-0000-0007"}};
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                // For example, a projection of [_ID, DISPLAY_NAME, NUMBER] yields {"3", "陈妈妈",
                // "+86 136-0000-0007"} for the third row.
                for (int i = 0; i < projection.length; i++)
                    values[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? row[2]
                            : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i]) ? row[1] : row[0];
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        // Registers PhoneBook so the app's ContactsContract queries reach it. This happens before
        // newFriends signs in.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** signs in, opens 新好友 from the contacts tab and waits until the phone book's rows are listed */
    private View newFriends() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        // Waits on the server rather than the UI, so the list is opened only after all three phone
        // rows have arrived.
        JobTestSupport.waitFor(() -> ContactEndpoints.table(server, "addrBooks").size() == 3);
        home.findViewById(R.id.home_tab_contact).performClick();
        // The tab's fragment may not exist right after the click, so the test polls for it by its
        // tag before tapRow reads its view.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        Activity friends = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "新好友");
        View root = friends.getWindow().getDecorView();
        // 陈妈妈 is listed only among the phone-book rows, so seeing it means those rows have loaded.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("陈妈妈"));
        return root;
    }

    @Test
    public void suggestionsFromThePhoneBook() throws Exception {
        View root = newFriends();
        List<String> rows = BrowseContactBookJobTest.rowTexts(root);
        // 赵老师 is already a friend and must appear in neither section. The labels 加好友 and 邀请 tell a
        // contact matched to a user apart from a number with no user.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("可能认识的人", "李家长", "加好友", "手机通讯录", "陈妈妈", "邀请"))
                && !rows.contains("赵老师"));

        ListView list = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        View invite = null;
        // Scans only the laid-out children. For the row holding 陈妈妈, innermost narrows to the
        // smallest group holding both the name and 邀请, so the button found belongs to that row. If
        // no row matches, invite stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if (BrowseContactBookJobTest.withText(list.getChildAt(i), "陈妈妈") != null)
                invite = BrowseContactBookJobTest.withText(innermost(list.getChildAt(i), "陈妈妈"), "邀请");
        invite.performClick();
        // The invite dialog is the latest one Robolectric recorded; its text field is expected to
        // be prefilled with the signed-in user's greeting.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("我是王老师", ((EditText) BrowseContactBookJobTest.find(input, EditText.class)).getText().toString());
        BrowseContactBookJobTest.withText(input, "确定").performClick();
        JobTestSupport.waitFor(() -> ContactEndpoints.table(server, "registerInvites").size() == 1);
        // The stored Tel is the third row's number without the +86 prefix, spaces and dashes.
        assertEquals("13600000007", ((JSONObject) ContactEndpoints.table(server, "registerInvites").get(0)).getString("Tel"));
    }

    @Test
    public void bannerInvitesTheUnmatchedPhones() throws Exception {
        View root = newFriends();
        ListView list = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        // The banner is the list's header view and so is child 0. The header count checked below
        // confirms there is exactly one header.
        ImageView banner = (ImageView) BrowseContactBookJobTest.find(list.getChildAt(0), ImageView.class);
        // the banner shows the stand-in's picture (600x100), not the placeholder
        JobTestSupport.waitFor(() -> banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 600);
        // Once loaded, the picture is expected at 600x100.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("600x100", banner.getDrawable().getIntrinsicWidth() + "x" + banner.getDrawable().getIntrinsicHeight());

        banner.performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(BrowseContactBookJobTest.withText(input, "一键邀请") != null);
        BrowseContactBookJobTest.withText(input, "确定").performClick();
        // Polls dialogText until the success message shows.
        JobTestSupport.waitFor(() -> "发送邀请成功".equals(JobTestSupport.dialogText()));
        assertEquals("发送邀请成功", JobTestSupport.dialogText());
        JSONArray invites = ContactEndpoints.table(server, "registerInvites");
        // Three contacts were uploaded but only one invite is stored. 李家长 matched a user and 赵老师
        // is a friend, so only 陈妈妈's number is left unmatched.
        assertEquals(1, invites.size());
        assertEquals("13600000007", invites.getJSONObject(0).getString("Tel"));
        assertEquals("我是王老师", invites.getJSONObject(0).getString("Msg"));
        // After the bulk invite, 陈妈妈's row is expected to show 已邀请.
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("已邀请"));
    }

    /** the smallest view group holding the text and an action */
    private static View innermost(View v, String text) {
        // Descends into the first child group that holds both the text and 邀请. When no child
        // qualifies, v is already the smallest such group. A view that is not a group is returned
        // unchanged.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child instanceof ViewGroup && BrowseContactBookJobTest.withText(child, text) != null
                        && BrowseContactBookJobTest.withText(child, "邀请") != null)
                    return innermost(child, text);
            }
        return v;
    }
}
