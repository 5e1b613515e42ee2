/*
 * Robolectric test of the chat box on the full-screen live screen, reached through
 * LiveViewerCountJobTest.openFullScreenLive. It checks that sending with an empty field raises a
 * toast, and that two typed messages land both in the chat room conversation held by EMChatManager
 * and in the lv_dm list. room reads the conversation and shown reads the list adapter, each as
 * plain strings in their stored order, so both can be compared to expected lists.
 */
package ucux.live.activity.livepush;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** The live section's chat in full screen: an empty message is refused; sent ones go into the section's chat room and show. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatJobTest {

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
    public void messagesGoIntoTheChatRoomAndShow() throws Exception {
        Activity full = LiveViewerCountJobTest.openFullScreenLive();
        ListView dm = (ListView) full.findViewById(R.id.lv_dm);
        // Sending only after the join notice is shown fixes the row order checked at the end: the
        // notice first, then the two messages.
        LiveLinks.waitFor(() -> shown(dm).contains("已进入聊天室."));

        // Tapping mc_live_msg opens the input; sending at once, with nothing typed, must be
        // refused with the toast checked below.
        full.findViewById(R.id.mc_live_msg).performClick();
        full.findViewById(R.id.btn_menu_send).performClick();
        assertEquals("请输入内容.", ShadowToast.getTextOfLatestToast());

        for (String text : new String[]{"老师好", "第二部分什么时候讲？"}) {
            // a user's taps are frames apart (the send button ignores a second tap in the same frame)
            LiveLinks.idleFor(100);
            full.findViewById(R.id.mc_live_msg).performClick();
            ((EditText) full.findViewById(R.id.et_menu_input)).setText(text);
            full.findViewById(R.id.btn_menu_send).performClick();
        }
        // section 2021's chat room (courses.json ChatRoomID 3021)
        LiveLinks.waitFor(() -> room("3021").size() == 2);
        assertEquals(Arrays.asList("老师好", "第二部分什么时候讲？"), room("3021"));
        // Sent messages show in the list with a "我: " prefix, after the join notice.
        assertEquals(Arrays.asList("已进入聊天室.", "我: 老师好", "我: 第二部分什么时候讲？"), shown(dm));
    }

    /** The texts of the chat room's messages, oldest first. */
    private static List<String> room(String id) {
        // Casts each message body to TextMessageBody, so the room must hold only text messages for
        // this to work.
        List<String> texts = new ArrayList<>();
        for (EMMessage m : EMChatManager.getInstance().getConversationByType(id, EMConversation.EMConversationType.ChatRoom).getAllMessages())
            texts.add(((TextMessageBody) m.getBody()).getMessage());
        return texts;
    }

    private static List<String> shown(ListView list) {
        // String.valueOf on each adapter item means the comparison relies on the items' toString
        // giving the shown text; a null item would read "null".
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }
}
