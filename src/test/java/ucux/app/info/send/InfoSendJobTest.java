package ucux.app.info.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.biz.GroupsBiz;
import ucux.app.circle.CircleListJobTest;
import ucux.app.contact.SelectContactActivity;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.content.InfoListJobTest;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.server.StubServer;

/**
 * The notice list's "发通知" menu opens InfoSendActivity; the text, a picture, the receivers picked in
 * SelectContactActivity and send hand the notice to InfoSendService, which adds it (Info/AddInfo);
 * the group's list then starts with it. The same for homework (发作业), with its subject.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSendJobTest {

    private static final String TEXT = "下周一升旗仪式，请穿校服。";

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
    public void sentNoticeIsListedFirst() throws Exception {
        Info sent = sendWithAPicture(-301L, null); // 发通知
        assertEquals(TEXT, sent.getInfoContent().getDesc());
        assertEquals("王老师", sent.getAuthor());
        // The type is 1 for a notice and 11 for homework.
        assertEquals(1, sent.getInfoTypeID());
        // the picture went up through UploadAttachment and the notice carries its URL
        assertTrue(sent.getInfoContent().getImageList().get(0).getLUrl().startsWith(server.url() + "/files/"));
    }

    /** 发作业 with a subject and a picture: the stored homework holds the uploaded picture's URL, not the phone's path. */
    @Test
    public void sentHomeworkKeepsItsPicture() throws Exception {
        Info sent = sendWithAPicture(-302L, "语文"); // 发作业
        assertEquals(11, sent.getInfoTypeID());
        // A homework's subject is put in brackets before the text.
        assertEquals("[语文]" + TEXT, sent.getInfoContent().getDesc());
        String url = sent.getInfoContent().getImageList().get(0).getLUrl();
        assertTrue(url, url.startsWith(server.url() + "/files/"));
    }

    /** From the class's notice list's menu entry: the text, a picture, the subject (homework), the class as receivers; sent, and listed first. */
    private Info sendWithAPicture(long menuEntry, String subject) throws Exception {
        // the home screen syncs the contacts (groups, members) that decide who may send
        JobTestSupport.open(JobTestSupport.signIn());
        // Only a manager of group 502 gets the send entries, and that role comes from the contact
        // sync.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(502) != null && ContactsBiz.isGroupManager(502));
        Activity list = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        // The seeded item shows the list has loaded before its menu is read.
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(list.getWindow().getDecorView()).contains("背诵第三课古诗。"));
        // The list's texts are the failure message, to show what was there instead.
        assertTrue(InfoListJobTest.texts(list.getWindow().getDecorView()), InfoListJobTest.texts(list.getWindow().getDecorView()).contains("发通知"));
        list.getWindow().getDecorView().findViewWithTag(menuEntry).performClick();

        Activity editor = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        assertEquals(InfoSendActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.send_edit)).setText(TEXT);

        // a picture: the grid's add cell opens the album picker, which returns the picked image
        ((android.widget.GridView) editor.findViewById(R.id.img_grid)).performItemClick(null, 0, 0);
        Intent pickImages = shadowOf(editor).getNextStartedActivity();
        // A real 40×30 PNG on disk gives the upload an actual file to read.
        java.io.File picture = new java.io.File(editor.getCacheDir(), "notice.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ucux.frame.bean.ImageItem image = new ucux.frame.bean.ImageItem();
        image.setType(1);
        image.setName("本地图片");
        image.setLocalPath(picture.getPath());
        image.setSchemaPath(android.net.Uri.fromFile(picture).toString());
        // This delivers the album's answer as if the picker had returned RESULT_OK.
        shadowOf(editor).receiveResult(pickImages, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_data", new java.util.ArrayList<>(java.util.Collections.singletonList(image))));

        // receivers: the picker lists the school's classes and members; pick the class
        editor.findViewById(R.id.receive_add).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        Activity picker = JobTestSupport.open(pick);
        assertEquals(SelectContactActivity.class, picker.getClass());
        ListView contacts = (ListView) picker.findViewById(R.id.list_view);
        int row = CircleListJobTest.rowWithText(contacts, "一年级(1)班");
        // The row's own view is passed, and both position and id are the row index.
        contacts.performItemClick(contacts.getChildAt(row), row, row);
        picker.findViewById(R.id.navMore).performClick();
        // The result carries no data, so the receivers shown next come from outside this intent.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        // There is one receiver, and the texts helper ends each text with a newline.
        assertEquals("一年级(1)班\n", InfoListJobTest.texts(editor.findViewById(R.id.receive_content)));

        if (subject != null) {
            editor.findViewById(R.id.kemu_layout).performClick();
            Intent choose = shadowOf(editor).getNextStartedActivity();
            Activity subjects = JobTestSupport.open(choose);
            ListView rows = (ListView) subjects.findViewById(R.id.listView);
            int at = CircleListJobTest.rowWithText(rows, subject);
            rows.performItemClick(rows.getChildAt(at), at, at);
            // The subject screen's own result code and intent are passed through unchanged.
            shadowOf(editor).receiveResult(choose, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        }

        editor.findViewById(R.id.navMore).performClick();
        Intent send = shadowOf(editor).getNextStartedService();
        // Services the sign-in started are queued ahead of the send and are skipped.
        while (send != null && !send.getComponent().getClassName().equals(InfoSendService.class.getName()))
            send = shadowOf(editor).getNextStartedService(); // the push services the sign-in started
        assertTrue("nothing sent", send != null);
        // Robolectric does not run started services, so the send service is built and started by
        // hand.
        Robolectric.buildService(InfoSendService.class, send).create().startCommand(0, 1);

        // The add completes asynchronously. Poll the server until the group's list holds 3,
        // treating a failed fetch as not yet.
        JobTestSupport.waitFor(() -> {
            try {
                List<Info> infos = InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first();
                return infos.size() == 3;
            } catch (RuntimeException e) {
                return false;
            }
        });
        List<Info> infos = InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first();
        assertEquals(3, infos.size());
        // The list is newest first, so the sent item is at index 0.
        return infos.get(0);
    }
}
