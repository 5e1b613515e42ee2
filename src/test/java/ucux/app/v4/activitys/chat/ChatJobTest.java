package ucux.app.v4.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.biz.SessionBiz;
import ucux.app.managers.uri.UriResolver;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * J20: a ucux://sendpm link (as a card or a page sends it) opens the private chat with a friend: the
 * server's session is fetched first, the chat screen is named after the friend, shows the
 * conversation's messages and sends a text through the chat SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** Signs in, home, once the chat SDK has logged in too. */
    static Activity home() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        JobTestSupport.waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        return home;
    }

    /** Follows the link to the private chat with 赵老师 (10003). */
    static UXchatActivity openPrivateChat(Activity home) throws Exception {
        UriResolver.INSTANCE.resolver(home, "ucux://sendpm?dstuid=10003&frmsid=PM&dstsid=PM");
        JobTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened no chat; dialog: " + JobTestSupport.dialogText(), next);
        return JobTestSupport.open(next);
    }

    /** The texts of the chat screen's messages, as its list shows them. */
    public static List<String> messageTexts(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++)
                text.append(((TextView) row.getChildAt(j)).getText()).append('|');
            texts.add(text.toString());
        }
        return texts;
    }

    static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.navTitle)).getText().toString();
    }

    @Test
    public void linkOpensThePrivateChatSession() throws Exception {
        UXchatActivity chat = openPrivateChat(home());

        assertEquals("赵老师", title(chat));
        JSONObject session = null;
        for (Object o : ChatEndpoints.table(server, "pmSessions"))
            if (((JSONObject) o).getIntValue("Type") == 0)
                session = (JSONObject) o;
        assertNotNull("no private session on the server", session);
        assertEquals(2, session.getJSONArray("Members").size());
        assertEquals("赵老师", SessionBiz.getAppSdByPMSID(session.getLongValue("PMSID")).getTitle());
    }

    @Test
    public void privateChatShowsMessagesAndSendsText() throws Exception {
        Activity home = home();
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("10003");
        incoming.setReceipt("10001");
        incoming.addBody(new TextMessageBody("明天下午开家长会"));
        incoming.setAttribute("ucux", URLEncoder.encode("{\"Name\":\"赵老师\",\"UID\":10003}", "utf-8"));
        EMChatServer.deliver(incoming);
        UXchatActivity chat = openPrivateChat(home);
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).contains("赵老师|明天下午开家长会||"));

        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        int count = messageTexts(chat).size();
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals(count, messageTexts(chat).size());

        input.setText("收到，谢谢");
        chat.findViewById(R.id.chat_send).performClick();
        JobTestSupport.waitFor(() -> messageTexts(chat).contains("我|收到，谢谢|已发送|"));
        assertTrue(messageTexts(chat).toString(), messageTexts(chat).contains("我|收到，谢谢|已发送|"));
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("10003", EMConversation.EMConversationType.Chat);
        EMMessage sent = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);
        assertEquals("收到，谢谢", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
    }
}
