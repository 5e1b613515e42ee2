/*
 * Drives the chat screens end to end under Robolectric, against a stub server that is started
 * before each test and stopped after it. Each test signs in through home(), which also waits for
 * the chat SDK's current user. A chat is then reached by resolving a sendpm link in
 * openPrivateChat and opening the activity it starts. Incoming messages are injected with
 * EMChatServer.deliver, and the screen is read back through messageTexts and title. Results are
 * checked on the screen, in the stub server's tables and in the SDK conversation. Helpers from
 * BrowseContactBookJobTest and MySubscriptionsJobTest drive the recent-chats list and the picture
 * sending.
 */
package ucux.app.v4.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.MySubscriptionsJobTest;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.MPSendPicService;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.content.TextContent;
import ucux.entity.session.pm.Forward;
import ucux.lib.util.JsonUtil;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * A ucux://sendpm link (as a card or a page sends it) opens the private chat with a friend: the
 * server's session is fetched first, the chat screen is named after the friend, shows the
 * conversation's messages and sends a text through the chat SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * A fresh server per test; assertions read its pmSessions, pmSettings and pmAccusations tables
     * to see what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Because @After runs even when a test fails, the next setUp always gets a new server.
        JobTestSupport.stopServer(server);
    }

    /** Signs in, home, once the chat SDK has logged in too. */
    public static Activity home() throws Exception {
        // The result of signIn is opened as the home screen.
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // Returning only after the SDK reports a current user lets callers deliver or send chat
        // messages straight away.
        JobTestSupport.waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        return home;
    }

    /** Follows the link to the private chat with 赵老师 (10003). */
    static UXchatActivity openPrivateChat(Activity home) throws Exception {
        return openPrivateChat(home, 10003);
    }

    static UXchatActivity openPrivateChat(Activity home, long uid) throws Exception {
        // No msg parameter is given, so the chat's input starts empty, unlike the link in
        // sendpmLinkPutsItsTextInTheInput.
        UriResolver.INSTANCE.resolver(home, "ucux://sendpm?dstuid=" + uid + "&frmsid=PM&dstsid=PM");
        // The resolver may start the chat later, so peek polls without taking the intent, and the
        // following getNextStartedActivity still returns it.
        JobTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // On failure, the message includes the text of the current dialog from
        // JobTestSupport.dialogText.
        assertNotNull("the link opened no chat; dialog: " + JobTestSupport.dialogText(), next);
        return JobTestSupport.open(next);
    }

    /** The texts of the chat screen's messages, as its list shows them. */
    public static List<String> messageTexts(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated anew with a null convertView, so the text reflects the
            // adapter's data at call time rather than the views on screen.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            // Every child of a row is cast to TextView, and each child's text is followed by a
            // bar. A row with sender, text and an empty status reads "赵老师|明天下午开家长会||", and a sent
            // one reads "我|收到，谢谢|已发送|".
            for (int j = 0; j < row.getChildCount(); j++)
                text.append(((TextView) row.getChildAt(j)).getText()).append('|');
            texts.add(text.toString());
        }
        return texts;
    }

    public static String title(Activity chat) {
        // Reads the navigation bar title, which the tests expect to be the friend's or the group's
        // name.
        return ((TextView) chat.findViewById(R.id.navTitle)).getText().toString();
    }

    @Test
    public void linkOpensThePrivateChatSession() throws Exception {
        UXchatActivity chat = openPrivateChat(home());

        assertEquals("赵老师", title(chat));
        JSONObject session = null;
        // Keeps the last pmSessions row of Type 0, the type this test treats as the private
        // session, which the link must have made or fetched on the server.
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getIntValue("Type") == 0)
                session = (JSONObject) o;
        assertNotNull("no private session on the server", session);
        assertEquals(2, session.getJSONArray("Members").size());
        // The app's SessionBiz must already hold the session under the server's PMSID, with the
        // friend's name as its title.
        assertEquals("赵老师", SessionBiz.getAppSdByPMSID(session.getLongValue("PMSID")).getTitle());
    }

    @Test
    public void privateChatShowsMessagesAndSendsText() throws Exception {
        Activity home = home();
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("10003");
        incoming.setReceipt("10001");
        incoming.addBody(new TextMessageBody("明天下午开家长会"));
        // The ucux attribute is URL-encoded JSON with the sender's Name and UID, so this row shows
        // the name instead of the sender id.
        incoming.setAttribute("ucux", URLEncoder.encode("{\"Name\":\"赵老师\",\"UID\":10003}", "utf-8"));
        // Delivered before the chat opens, so the screen must load it from the stored
        // conversation.
        EMChatServer.deliver(incoming);
        UXchatActivity chat = openPrivateChat(home);
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).contains("赵老师|明天下午开家长会||"));
        // one more while the chat is open
        EMMessage more = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // This message has no ucux attribute, so its row is expected to show the sender id 10003
        // in place of a name.
        more.setFrom("10003");
        more.setReceipt("10001");
        more.addBody(new TextMessageBody("请准时参加"));
        EMChatServer.deliver(more);
        // The wait covers the time between deliver returning and the row appearing on the open
        // screen.
        JobTestSupport.waitFor(() -> messageTexts(chat).contains("10003|请准时参加||"));
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).contains("10003|请准时参加||"));

        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        // The count is taken before the empty send, so the size check after it proves no row was
        // added.
        int count = messageTexts(chat).size();
        chat.findViewById(R.id.chat_send).performClick();
        // Sending with an empty input only shows a toast.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals(count, messageTexts(chat).size());

        input.setText("收到，谢谢");
        chat.findViewById(R.id.chat_send).performClick();
        // A sent row's third cell reads 已发送 once sending has finished.
        JobTestSupport.waitFor(() -> messageTexts(chat).contains("我|收到，谢谢|已发送|"));
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).contains("我|收到，谢谢|已发送|"));
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("10003", EMConversation.EMConversationType.Chat);
        // The last message of the SDK conversation with 10003 is the one just sent, and it must
        // have reached SUCCESS.
        EMMessage sent = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);
        assertEquals("收到，谢谢", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
    }

    /** A ucux://sendpm link's msg, which its scene does not send by itself, waits in the chat's input. */
    @Test
    public void sendpmLinkPutsItsTextInTheInput() throws Exception {
        Activity home = home();
        // The same link openPrivateChat builds, plus a URL-encoded msg parameter.
        UriResolver.INSTANCE.resolver(home, "ucux://sendpm?dstuid=10003&frmsid=PM&dstsid=PM&msg=" + URLEncoder.encode("请问明天几点到校", "utf-8"));
        JobTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        UXchatActivity chat = JobTestSupport.open(shadowOf(home).getNextStartedActivity());

        assertEquals("赵老师", title(chat));
        // The msg text sits in the input unsent, so no message row exists yet.
        assertEquals("请问明天几点到校", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).isEmpty());
    }

    /** The chat's settings (private chat): no-disturb and a report reach the server; 清空聊天记录 empties the chat. */
    @Test
    public void privateChatSettings() throws Exception {
        UXchatActivity chat = openPrivateChat(home());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        // One message is sent first, so the clear-record step at the end has something to remove.
        chat.findViewById(R.id.chat_send).performClick();
        JobTestSupport.waitFor(() -> messageTexts(chat).contains("我|你好|已发送|"));

        chat.findViewById(R.id.navMore).performClick();
        ChatPersonsSettingDetailActivity settings = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        JobTestSupport.waitFor(() -> "赵老师".equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("赵老师", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        // The PMSID extra the settings screen was opened with is the one the no-disturb row on the
        // server must carry; 0 is returned if the extra is absent.
        long pmsid = settings.getIntent().getLongExtra("PMSID", 0);

        ((CompoundButton) settings.findViewById(R.id.sb_recomment_group)).setChecked(true);
        // Checking the switch sends the setting; the wait ends at the first pmSettings row.
        JobTestSupport.waitFor(() -> !ChatEndpoints.table(server, "pmSettings").isEmpty());
        JSONObject setting = ChatEndpoints.table(server, "pmSettings").getJSONObject(0);
        assertEquals(pmsid, setting.getLongValue("PMSID"));
        assertTrue(setting.getBooleanValue("NoDisturb"));

        settings.findViewById(R.id.rl_report).performClick();
        Intent reportIntent = shadowOf(settings).getNextStartedActivity();
        Activity report = JobTestSupport.open(reportIntent);
        ((EditText) report.findViewById(R.id.et_nick)).setText("发送广告");
        // Clicking navMore on the report screen sets the result that is read back in the next
        // step.
        report.findViewById(R.id.navMore).performClick();
        // Robolectric does not hand activity results back by itself, so the report's result code
        // and intent are passed to settings by hand, after which the reason reaches pmAccusations.
        shadowOf(settings).receiveResult(reportIntent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        JobTestSupport.waitFor(() -> !ChatEndpoints.table(server, "pmAccusations").isEmpty());
        assertEquals("发送广告", ChatEndpoints.table(server, "pmAccusations").getJSONObject(0).getString("Reason"));

        settings.findViewById(R.id.rl_clean_record).performClick();
        // Clearing the records from settings must also empty the list of the chat screen that is
        // still open behind it.
        JobTestSupport.waitFor(() -> messageTexts(chat).isEmpty());
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).isEmpty());
    }

    /** 发起群聊 in the private chat's settings: 李家长, the picked friend 赵老师 and the user make a new group chat on the server, which opens. */
    @Test
    public void raiseAGroupChatFromAPrivateChat() throws Exception {
        // Chats with 10002 instead of the default friend, so that the friend picked next becomes a
        // third member.
        UXchatActivity chat = openPrivateChat(home(), 10002);
        chat.findViewById(R.id.navMore).performClick();
        ChatPersonsSettingDetailActivity settings = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        JobTestSupport.waitFor(() -> "李家长".equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        settings.findViewById(R.id.tv_create).performClick();
        Activity picker = JobTestSupport.open(shadowOf(settings).getNextStartedActivity());
        picker.findViewById(R.id.navMore).performClick();
        // Confirming with nobody picked shows a toast and starts nothing.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        ListView people = (ListView) picker.findViewById(R.id.list_view);
        for (int i = 0; i < people.getAdapter().getCount(); i++)
            if ("赵老师".contentEquals(((TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.tv_name)).getText()))
                people.performItemClick(null, i, i);
        // Each matching row was clicked once, and the confirm label counts the picks: one pick
        // reads 确定(1).
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.navMore)).getText().toString());
        picker.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertNotNull("no chat opened; dialog: " + JobTestSupport.dialogText(), opened);
        JSONObject group = null;
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getIntValue("Type") == 1 && ((JSONObject) o).getLongValue("PMSID") > 30003)
                group = (JSONObject) o;
        // The creator is the signed-in user 10001, the same uid that received the incoming
        // messages.
        assertEquals(10001, group.getLongValue("CUID"));
        assertEquals("王老师、李家长、赵老师", group.getString("Name"));
        List<Long> members = new ArrayList<>();
        for (Object o : group.getJSONArray("Members"))
            members.add(((JSONObject) o).getLongValue("UID"));
        // Order is checked exactly: the user, then the private-chat peer, then the picked friend;
        // the group name joins the same three names with 、.
        assertEquals(java.util.Arrays.asList(10001L, 10002L, 10003L), members);
        UXchatActivity groupChat = JobTestSupport.open(opened);
        assertEquals("王老师、李家长、赵老师", title(groupChat));
    }

    /** A message's long press 转发 -> the recent chats -> the chosen chat opens and sends it. */
    @Test
    public void forwardAMessageToARecentChat() throws Exception {
        Activity home = home();
        // Opening and finishing a chat with 10002 leaves that chat available among the recent
        // chats picked from below.
        openPrivateChat(home, 10002).finish();
        TextContent text = new TextContent();
        text.setDesc("周五带好运动服");
        Forward forward = new Forward();
        forward.setCont(JsonUtil.toJson(text));
        forward.setName("赵老师");
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("10003");
        incoming.setReceipt("10001");
        incoming.addBody(new TextMessageBody(text.getDesc()));
        // The attribute carries a Forward wrapping the TextContent as JSON, URL-encoded like the
        // plain attribute in the earlier test.
        incoming.setAttribute("ucux", URLEncoder.encode(JsonUtil.toJson(forward), "utf-8"));
        EMChatServer.deliver(incoming);
        UXchatActivity chat = openPrivateChat(home);

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The delivered message is the list's last row.
        int last = list.getAdapter().getCount() - 1;
        // Calls the long-click listener directly with a null view; item 0 of the dialog it shows
        // is taken as 转发.
        list.getOnItemLongClickListener().onItemLongClick(list, null, last, last);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity recent = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        assertEquals(RecentChatSessionListActivity.class, recent.getClass());
        View root = recent.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("李家长"));
        // tapRow opens the chat for that recent row, and the forwarded text must then be sent
        // there without further input.
        Activity target = BrowseContactBookJobTest.tapRow(recent, root, "李家长");

        assertEquals("李家长", title(target));
        JobTestSupport.waitFor(() -> messageTexts(target).contains("我|周五带好运动服|已发送|"));
        assertTrue(messageTexts(target).toString(), messageTexts(target).contains("我|周五带好运动服|已发送|"));
        // The last SDK message in the 10002 conversation holds the forwarded text.
        List<EMMessage> sent = EMChatManager.getInstance().getConversationByType("10002", EMConversation.EMConversationType.Chat).getAllMessages();
        assertEquals("周五带好运动服", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
    }

    /**
     * A picture sent to the school's account (its card -> 进入 -> the picture button), then 转发 to
     * 李家长 from the recent chats: the chat message sent is an image of the picture's file.
     */
    @Test
    public void forwardAPictureToARecentChat() throws Exception {
        Activity home = home();
        openPrivateChat(home, 10002).finish();
        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=mp&mpid=7001");
        Activity card = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        // Entering from the account's card opens its chat screen.
        card.findViewById(R.id.init_subscription).performClick();
        UXchatActivity chat = JobTestSupport.open(shadowOf(card).getNextStartedActivity());
        File picture = MySubscriptionsJobTest.pickPicture(chat);
        // pickPicture hands an image file to the chat, and runService runs MPSendPicService, after
        // which the row reads [图片] with 已发送.
        MySubscriptionsJobTest.runService(chat, MPSendPicService.class);
        JobTestSupport.waitFor(() -> messageTexts(chat).contains("我|[图片]|已发送|"));

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Long-presses the first row, which is taken to be the picture just sent.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity recent = JobTestSupport.open(shadowOf(chat).getNextStartedActivity());
        View root = recent.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("李家长"));
        Activity target = BrowseContactBookJobTest.tapRow(recent, root, "李家长");

        JobTestSupport.waitFor(() -> messageTexts(target).contains("我|[图片]|已发送|"));
        assertTrue(messageTexts(target) + " " + ShadowToast.getTextOfLatestToast(), messageTexts(target).contains("我|[图片]|已发送|"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversationByType("10002", EMConversation.EMConversationType.Chat).getAllMessages();
        EMMessage picked = sent.get(sent.size() - 1);
        assertEquals(EMMessage.Type.IMAGE, picked.getType());
        // The forwarded image message points at the same local file that was picked, not at a copy
        // under another path.
        assertEquals(picture.getAbsolutePath(), ((ImageMessageBody) picked.getBody()).getLocalUrl());
    }
}
