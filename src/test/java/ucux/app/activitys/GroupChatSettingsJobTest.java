package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.PMBiz;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.managers.uri.UriResolver;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.user.mine.AddressJobTest;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * A ucux://groupchat link opens the class parents' group chat (fetched from the server); its
 * settings show the group, set no-disturb and the user's nickname, list the members and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingsJobTest {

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
     * Takes the first session row and assumes it is 30001. session(long) looks the row up by PMSID
     * instead, and returns null when it is absent.
     */
    private JSONObject session() {
        return ChatEndpoints.table(server, "pmSessions").getJSONObject(0);
    }

    private JSONObject session(long pmsid) {
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getLongValue("PMSID") == pmsid)
                return (JSONObject) o;
        return null;
    }

    /** Opens the group chat by its link and then its settings. */
    static GroupNumberSettingDetail openSettings(Activity home, long pmsid, String name) throws Exception {
        // The resolver starts the chat screen from home, and the started intent is taken from
        // home's shadow.
        UriResolver.INSTANCE.resolver(home, "ucux://groupchat?pmsid=" + pmsid + "&gExtType=0");
        UXchatActivity chat = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(() -> name.equals(ChatJobTest.title(chat)));
        chat.findViewById(R.id.navMore).performClick();
        GroupNumberSettingDetail settings = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        // The settings screen fills tv_research only after loading, so it is null-checked before
        // its text is read.
        JobTestSupport.waitFor(() -> settings.findViewById(R.id.tv_research) != null && name.equals(text(settings, R.id.tv_research)));
        return settings;
    }

    /**
     * Casts the view to TextView. An id that is absent or that is not a TextView fails the test
     * with an exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void groupChatSettings() throws Exception {
        Activity home = ChatJobTest.home();
        UriResolver.INSTANCE.resolver(home, "ucux://groupchat?pmsid=30001&gExtType=0");
        UXchatActivity chat = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(() -> "一年级(1)班家长群".equals(ChatJobTest.title(chat)));
        assertEquals("一年级(1)班家长群", ChatJobTest.title(chat));

        chat.findViewById(R.id.navMore).performClick();
        GroupNumberSettingDetail settings = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        JobTestSupport.waitFor(() -> settings.findViewById(R.id.tv_research) != null && "一年级(1)班家长群".equals(text(settings, R.id.tv_research)));
        // The settings screen shows 3 members before the user quits. After quitting, the server
        // lists 2.
        assertEquals("3", text(settings, R.id.tv_numbers));
        assertEquals("退出群聊", text(settings, R.id.group_bt_exit));

        ((CompoundButton) settings.findViewById(R.id.sb_recomment_group)).setChecked(true);
        // The test waits until the server has a pmSettings row before reading it by index 0.
        JobTestSupport.waitFor(() -> !ChatEndpoints.table(server, "pmSettings").isEmpty());
        assertTrue(ChatEndpoints.table(server, "pmSettings").getJSONObject(0).getBooleanValue("NoDisturb"));

        settings.findViewById(R.id.group_nick).performClick();
        Intent nickIntent = shadowOf(settings).getNextStartedActivity();
        Activity nick = JobTestSupport.open(nickIntent);
        ((EditText) nick.findViewById(R.id.et_nick)).setText("小明妈妈");
        nick.findViewById(R.id.navMore).performClick();
        // The nickname screen's result is handed to the settings screen by hand. Without
        // receiveResult, settings would never see the new nickname and nothing would be sent to
        // the server.
        shadowOf(settings).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // The check assumes the signed-in user is the first entry in the session's Members list.
        JobTestSupport.waitFor(() -> session().getJSONArray("Members").getJSONObject(0).getString("UName").equals("小明妈妈"));
        assertEquals("小明妈妈", session().getJSONArray("Members").getJSONObject(0).getString("UName"));

        settings.findViewById(R.id.group_rl_numbers).performClick();
        Activity members = JobTestSupport.open(shadowOf(settings).getNextStartedActivity());
        assertEquals("群成员(3)", text(members, R.id.navTitle));

        settings.findViewById(R.id.group_bt_exit).performClick();
        // Quitting from the settings screen also finishes the chat screen underneath it.
        JobTestSupport.waitFor(chat::isFinishing);
        JSONArray left = session().getJSONArray("Members");
        assertEquals(2, left.size());
        assertTrue(settings.isFinishing());
    }

    /** A group chat the user is not in (书法兴趣群): its link is refused, the screen closes, no row is kept and nothing goes out. */
    @Test
    public void aNonMemberCannotOpenAGroupChatByItsLink() throws Exception {
        Activity home = ChatJobTest.home();
        UriResolver.INSTANCE.resolver(home, "ucux://groupchat?pmsid=30003&gExtType=0");
        UXchatActivity chat = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(chat::isFinishing);
        assertEquals("您不是该会话的成员", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("大家好");
        chat.findViewById(R.id.chat_send).performClick();
        assertTrue(chat.isFinishing());
        assertNull(PMBiz.getAppSD(30003));
        assertTrue(EMChatManager.getInstance().getConversationByType("hxgroup30003", EMConversation.EMConversationType.GroupChat).getAllMessages().isEmpty());
    }

    /** A ucux://groupchat link with only the pmsid (no gExtType) opens the group chat too. */
    @Test
    public void aGroupChatLinkWithoutGExtTypeOpensTheChat() throws Exception {
        Activity home = ChatJobTest.home();
        UriResolver.INSTANCE.resolver(home, "ucux://groupchat?pmsid=30001");
        UXchatActivity chat = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        JobTestSupport.waitFor(() -> "一年级(1)班家长群".equals(ChatJobTest.title(chat)));
        assertEquals("一年级(1)班家长群", ChatJobTest.title(chat));
    }

    /** The owner of 一年级老师群 sets 加入方式 to an invite code and changes the chat's picture (album, crop, upload). */
    @Test
    public void ownerSetsJoinPolicyAndPicture() throws Exception {
        GroupNumberSettingDetail settings = openSettings(ChatJobTest.home(), 30002, "一年级老师群");
        // Before the change, the chat's join policy shows 管理员审核.
        assertEquals("管理员审核", text(settings, R.id.tv_policy));

        ModifyJurisdictionActivity policy = AddressJobTest.next(settings, settings.findViewById(R.id.group_jurisdiction));
        policy.findViewById(R.id.rl_inicode).performClick();
        Intent codeIntent = shadowOf(policy).getNextStartedActivity();
        Activity code = JobTestSupport.open(codeIntent);
        ((EditText) code.findViewById(R.id.et_nick)).setText("8899");
        code.findViewById(R.id.navMore).performClick();
        // As with the nickname, the invite code screen's result reaches the policy screen only
        // through receiveResult. After that, navMore on the policy screen saves the change.
        shadowOf(policy).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        policy.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(policy::isFinishing);
        // The failure message shows any dialog text, such as an error the save left on screen.
        assertTrue(JobTestSupport.dialogText(), policy.isFinishing());
        // The server must store the policy together with the code, and the code must also be
        // stored locally.
        assertEquals(2, session(30002).getIntValue("GroupPolicy"));
        assertEquals("8899", session(30002).getString("InvCode"));
        assertEquals("8899", PMBiz.getPMSessionResultByPMSID(30002).getInvCode());

        settings.findViewById(R.id.group_rl_logo).performClick();
        // The click posts the picture-source dialog. Idling the main looper makes it show, so the
        // 相册 entry can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AddressJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "相册".contentEquals(((TextView) v).getText())).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The album pick is faked with a content Uri. The settings screen then starts a crop
        // request, whose result returns a 90x90 bitmap in the data extra.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The server's Pic field becomes non-empty only once the upload has finished. The URL must
        // point under the stub server's /files/ path.
        JobTestSupport.waitFor(() -> session(30002).getString("Pic").length() > 0);
        String pic = session(30002).getString("Pic");
        assertTrue(pic, pic.startsWith(server.url() + "/files/"));
        // The null check covers the moment before a local row exists, so the wait does not throw
        // while the upload is still being stored locally.
        JobTestSupport.waitFor(() -> pic.equals(PMBiz.getAppSD(30002) == null ? null : PMBiz.getAppSD(30002).getPic()));
        assertEquals(pic, PMBiz.getPMSessionResultByPMSID(30002).getPic());
    }

    /** A group chat opened by its PMSID gets a row in the messages tab, and its settings' 置顶 pins that row first. */
    @Test
    public void pinAGroupChatOpenedByItsPmsid() throws Exception {
        Activity home = ChatJobTest.home();
        GroupNumberSettingDetail settings = openSettings(home, 30002, "一年级老师群");
        ((CompoundButton) settings.findViewById(R.id.sb_message_top)).setChecked(true);
        // Turning on 置顶 sets the local row's SNO to 1 straight away, without waiting.
        assertEquals(1, PMBiz.getAppSD(30002).getSNO());

        RecyclerView list = (RecyclerView) BrowseContactBookJobTest.find(home.getWindow().getDecorView(), RecyclerView.class);
        // The pinned chat must be the first child of the messages list, not merely somewhere in
        // it.
        JobTestSupport.waitFor(() -> list.getChildCount() > 0 && InfoListJobTest.texts(list.getChildAt(0)).contains("一年级老师群"));
        assertTrue(InfoListJobTest.texts(list), InfoListJobTest.texts(list.getChildAt(0)).contains("一年级老师群"));
    }
}
