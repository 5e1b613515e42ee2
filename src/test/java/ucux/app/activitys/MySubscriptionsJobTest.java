/*
 * Robolectric tests that sign in against a stub server started fresh for each test and drive the
 * app's screens: contacts tab, then 订阅号, then the school's account and its chat. They check what
 * the chat shows and which rows land in the server's mpMsgs table. openAccountChat is the shared
 * path into the chat. runService and pickPicture stand in for the parts Robolectric does not
 * perform by itself, which are running a started service and answering a started picker. The voice
 * tests feed a file either as a file Uri or through the Recordings provider, whose static file
 * must be set before the voice is picked.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.hxchat.MPSendPicService;
import ucux.app.hxchat.MPSendVoiceService;
import ucux.app.managers.uri.UriResolver;
import ucux.app.v4.activitys.chat.ChatJobTest;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.frame.bean.ImageItem;
import ucux.server.ChatEndpoints;
import ucux.server.StubServer;

/**
 * Contacts tab -> 订阅号 -> my subscriptions lists the school's official account (loaded at
 * sign-in from the server) -> tap opens its chat, which sends a text, a picture and a voice file to the
 * account; the account's card (a vcard link) shows its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsJobTest {

    /**
     * Replaced in each setUp; tests read what the app sent through ChatEndpoints.table on it.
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
    public void listAndOpenASubscription() throws Exception {
        Activity chat = openAccountChat();

        // the chat's content: a text sent to the account through the server shows as sent
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问开学时间？");
        chat.findViewById(R.id.chat_send).performClick();
        // Waits for the message to reach 已发送 before comparing the whole list, so the assertion
        // does not race the send.
        JobTestSupport.waitFor(() -> ChatJobTest.messageTexts(chat).contains("我|请问开学时间？|已发送|"));
        assertEquals("[我|请问开学时间？|已发送|]", ChatJobTest.messageTexts(chat).toString());
        // Row 0 of mpMsgs is the text just sent; 7001 is the same account id that the vcard link
        // in schoolAccountCardShowsItsSettings names.
        JSONObject kept = ChatEndpoints.table(server, "mpMsgs").getJSONObject(0);
        assertEquals(7001, kept.getLongValue("AccountID"));
        // Only containment is checked, so the assertion does not depend on what else Cont carries
        // around the text.
        assertTrue(kept.getString("Cont"), kept.getString("Cont").contains("请问开学时间？"));

        // the chat's settings button: the account's card
        chat.findViewById(R.id.navMore).performClick();
        // The click only records a started activity; the test checks that intent's target class
        // without opening it.
        assertEquals(SubscriptionAttributeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** contacts tab -> 订阅号 -> the school's account: its chat */
    private Activity openAccountChat() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        // The null check comes first, and && short-circuits, so the row lookup never calls getView
        // on a fragment that has not been added yet.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("订阅号"));
        // tapRow clicks the row and opens whatever activity the click started.
        Activity list = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "订阅号");
        assertEquals(MPSubscriptionList.class, list.getClass());

        // The decor view is the root so rowTexts finds the first ListView anywhere in the window.
        View root = list.getWindow().getDecorView();
        // The account rows arrive asynchronously, so this waits until the account's row is laid
        // out.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("示例小学公众号"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("示例小学公众号"));

        Activity chat = BrowseContactBookJobTest.tapRow(list, root, "示例小学公众号");
        assertEquals(UXchatActivity.class, chat.getClass());
        assertEquals("示例小学公众号", ((TextView) chat.findViewById(R.id.navTitle)).getText().toString());
        return chat;
    }

    /**
     * Robolectric records started services instead of running them. This walks the queue of
     * started services from the given activity, skipping any others, until it reaches one for the
     * given class. It then builds that service with the same intent and calls create and
     * startCommand (flags 0, start id 1), so the service does its work inside the test.
     */
    public static void runService(Activity from, Class<?> service) {
        Intent send = shadowOf(from).getNextStartedService();
        while (send != null && !send.getComponent().getClassName().equals(service.getName()))
            send = shadowOf(from).getNextStartedService(); // the push services the sign-in started
        assertEquals(service.getName(), send.getComponent().getClassName());
        Robolectric.buildService((Class<? extends android.app.Service>) service, send).create().startCommand(0, 1);
    }

    /** Taps the chat's picture button and picks a new picture file; returns the file. */
    public static File pickPicture(Activity chat) throws Exception {
        chat.findViewById(R.id.chat_pic).performClick();
        // The picker intent is kept only so receiveResult below can answer that exact request.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File picture = new File(chat.getCacheDir(), "notice.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 PNG is written so the upload has an actual image file; PNG is lossless,
            // so the quality argument 100 does not change the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.setLocalPath(picture.getPath());
        // The result carries the picked ImageItem in a one-element list under extra_data, which is
        // how the chat's result handler receives it here.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_data", new ArrayList<>(Collections.singletonList(item))));
        return picture;
    }

    /** A picture and a voice file sent to the account: uploaded, then sent through the server */
    @Test
    public void sendPictureAndVoiceToTheAccount() throws Exception {
        Activity chat = openAccountChat();
        pickPicture(chat);
        // Before MPSendPicService is run, the picture sits in 发送中... state; the upload and send
        // only happen inside runService.
        assertEquals("[我|[图片]|发送中...|]", ChatJobTest.messageTexts(chat).toString());
        runService(chat, MPSendPicService.class);
        JobTestSupport.waitFor(() -> ChatJobTest.messageTexts(chat).contains("我|[图片]|已发送|"));
        assertEquals("[我|[图片]|已发送|]", ChatJobTest.messageTexts(chat).toString());
        JSONObject sentPicture = ChatEndpoints.table(server, "mpMsgs").getJSONObject(0);
        // The server stored the picture message with ContType 2; the voice below is stored with 3.
        assertEquals(2, sentPicture.getIntValue("ContType"));
        // Cont holds an address under the stub server's /files/, showing that the file was
        // uploaded before the message was sent.
        assertTrue(sentPicture.getString("Cont"), sentPicture.getString("Cont").contains(server.url() + "/files/"));

        chat.findViewById(R.id.chat_voice).performClick();
        Intent choose = shadowOf(chat).getNextStartedActivity();
        File voice = new File(chat.getCacheDir(), "question.amr");
        // The file starts with the AMR header line followed by filler bytes.
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes("utf-8"));
        // The voice comes back as a file Uri; sendAVoiceFromThePhonesRecordings covers a content
        // Uri instead.
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));
        runService(chat, MPSendVoiceService.class);
        JobTestSupport.waitFor(() -> ChatJobTest.messageTexts(chat).contains("我|[语音]|已发送|"));
        // Both messages stay in the chat in send order, each in its sent state.
        assertEquals("[我|[图片]|已发送|, 我|[语音]|已发送|]", ChatJobTest.messageTexts(chat).toString());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject sentVoice = ChatEndpoints.table(server, "mpMsgs").getJSONObject(1);
        assertEquals(3, sentVoice.getIntValue("ContType"));
        assertTrue(sentVoice.getString("Cont"), sentVoice.getString("Cont").contains(server.url() + "/files/"));
        // Exactly two rows, so neither the picture nor the voice was sent twice.
        assertTrue(ChatEndpoints.table(server, "mpMsgs").toString(), ChatEndpoints.table(server, "mpMsgs").size() == 2);
    }

    /** the phone's recordings, as the system's audio picker hands them out: by content address */
    public static class Recordings extends JobTestSupport.PhoneProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * the voice is picked.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always a single row with only DISPLAY_NAME, whatever URI or projection is asked for;
            // this is how the file's name is resolved from a content address.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the same file read-only for any URI and mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A voice picked from the phone's recordings (a content address, not a file path) is uploaded and sent */
    @Test
    public void sendAVoiceFromThePhonesRecordings() throws Exception {
        Robolectric.setupContentProvider(Recordings.class, MediaStore.AUTHORITY);
        Activity chat = openAccountChat();
        // Set after the chat is open because the path comes from the activity's external files
        // dir.
        Recordings.file = new File(chat.getExternalFilesDir(null), "question.amr");
        Files.write(Recordings.file.toPath(), "#!AMR\n voice".getBytes("utf-8"));
        chat.findViewById(R.id.chat_voice).performClick();
        Intent choose = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/audio/media/12")));
        runService(chat, MPSendVoiceService.class);
        JobTestSupport.waitFor(() -> ChatJobTest.messageTexts(chat).contains("我|[语音]|已发送|"));
        assertEquals("[我|[语音]|已发送|]", ChatJobTest.messageTexts(chat).toString());
        assertEquals(3, ChatEndpoints.table(server, "mpMsgs").getJSONObject(0).getIntValue("ContType"));
    }

    /** the school's account (followed for the user by the system): its card shows 进入 and its settings, not 关注 only */
    @Test
    public void schoolAccountCardShowsItsSettings() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // Resolving the vcard link only records a started activity, which the next line opens.
        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=mp&mpid=7001");
        Activity card = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(SubscriptionAttributeActivity.class, card.getClass());
        assertEquals("示例小学公众号", ((TextView) card.findViewById(R.id.tv_subscri_name)).getText().toString());
        // Both the enter button and the message-setting row are visible, while cancel_subscription
        // stays hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.init_subscription).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_reciver_message).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cancel_subscription).getVisibility());
    }
}
