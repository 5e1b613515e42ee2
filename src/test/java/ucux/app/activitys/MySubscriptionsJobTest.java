package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.managers.uri.UriResolver;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * J17: contacts tab -> 订阅号 -> my subscriptions lists the school's official account (loaded at
 * sign-in from the server) -> tap opens its chat, which sends a text to the account; the account's card (a
 * vcard link) shows its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsJobTest {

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
    public void listAndOpenASubscription() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("订阅号"));
        Activity list = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "订阅号");
        assertEquals(MPSubscriptionList.class, list.getClass());

        View root = list.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("示例小学公众号"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("示例小学公众号"));

        Activity chat = BrowseContactBookJobTest.tapRow(list, root, "示例小学公众号");
        assertEquals(UXchatActivity.class, chat.getClass());
        assertEquals("示例小学公众号", ((TextView) chat.findViewById(R.id.navTitle)).getText().toString());

        // the chat's content: a text sent to the account through the server shows as sent
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问开学时间？");
        chat.findViewById(R.id.chat_send).performClick();
        JobTestSupport.waitFor(() -> ChatJobTest.messageTexts(chat).contains("我|请问开学时间？|已发送|"));
        assertEquals("[我|请问开学时间？|已发送|]", ChatJobTest.messageTexts(chat).toString());
        JSONObject kept = ChatEndpoints.table(server, "mpMsgs").getJSONObject(0);
        assertEquals(7001, kept.getLongValue("AccountID"));
        assertTrue(kept.getString("Cont"), kept.getString("Cont").contains("请问开学时间？"));
    }

    /** the school's account (followed for the user by the system): its card shows 进入 and its settings, not 关注 only */
    @Test
    public void schoolAccountCardShowsItsSettings() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=mp&mpid=7001");
        Activity card = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(SubscriptionAttributeActivity.class, card.getClass());
        assertEquals("示例小学公众号", ((TextView) card.findViewById(R.id.tv_subscri_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.init_subscription).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_reciver_message).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cancel_subscription).getVisibility());
    }
}
