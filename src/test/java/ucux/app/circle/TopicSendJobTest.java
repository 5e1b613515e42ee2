/*
 * Exercises posting a topic from the class circle. Each test opens the editor from the circle,
 * fills in the text and presses send. It then searches the services the editor started for the
 * TopicSendService intent and runs that service through Robolectric, because started services are
 * only recorded, not run. Afterwards the circle screen must show the text, and an FBlogApi query
 * for room 601 must return it as the first main topic. The picture tests write a real JPEG at the
 * URI the editor gave the camera intent, and one of them recreates the editor before delivering
 * the camera result.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.content.ImageContent;
import ucux.frame.api.FBlogApi;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.server.StubServer;

/**
 * The circle's write button opens TopicSendActivity; send hands the topic to TopicSendService, which
 * posts it (FBlog/AddTopic); the topic then heads the circle's list and the server's topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSendJobTest {

    /**
     * Used both as the typed body and as the text the circle and server checks look for.
     */
    private static final String TEXT = "周末一起去图书馆吧！";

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
    public void postedTopicIsListedInTheCircle() throws Exception {
        Activity circle = CircleListJobTest.openClassCircle();
        // The server's page is awaited before writing, so the later wait for TEXT is not racing
        // the circle's initial load.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains("本周五下午举行亲子运动会，欢迎家长参加。"));

        circle.findViewById(R.id.navMore).performClick();
        Activity editor = JobTestSupport.open(shadowOf(circle).getNextStartedActivity());
        assertEquals(TopicSendActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.send_edit)).setText(TEXT);
        // In the editor, the same navMore id is the send button.
        editor.findViewById(R.id.navMore).performClick();

        // Started services come out in the order they were recorded. The loop discards the others
        // until the TopicSendService intent appears. If the queue runs out, send becomes null and
        // the next line throws NullPointerException.
        Intent send = shadowOf(editor).getNextStartedService();
        while (send != null && !send.getComponent().getClassName().equals(TopicSendService.class.getName()))
            send = shadowOf(editor).getNextStartedService(); // the push services the sign-in started
        assertEquals(TopicSendService.class.getName(), send.getComponent().getClassName());
        // create() builds the service, and startCommand delivers the intent with flags 0 and start
        // id 1, so the posting runs inside the test.
        Robolectric.buildService(TopicSendService.class, send).create().startCommand(0, 1);

        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains(TEXT));
        assertTrue(CircleListJobTest.texts(circle.getWindow().getDecorView()), CircleListJobTest.texts(circle.getWindow().getDecorView()).contains(TEXT));
        // and the server lists it first among the room's topics
        RoomAndTopics page = FBlogApi.getMainTopicsAsync(601, true, 0).toBlocking().first();
        assertTrue(page.MainTopics.get(0).getCont().contains(TEXT));
        // The author's name must match the signed-in user's display name.
        assertEquals("王老师", page.MainTopics.get(0).getUName());
    }

    /** A picture taken with the camera button is uploaded (Common/UploadAttachment); the topic lists its served URL. */
    @Test
    public void topicWithPicture_listsThePicturesServedUrl() throws Exception {
        // Unlike the first test, this one does not wait for the server's page before opening the
        // editor.
        Activity circle = CircleListJobTest.openClassCircle();
        circle.findViewById(R.id.navMore).performClick();
        Activity editor = JobTestSupport.open(shadowOf(circle).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.send_edit)).setText(TEXT);
        editor.findViewById(R.id.camera_btn).performClick();
        // the camera writes its photo where the app asked, and returns
        Intent camera = shadowOf(editor).getNextStartedActivity();
        // EXTRA_OUTPUT holds the file URI the editor chose; the test writes the photo there, as a
        // camera app would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 40 by 30 RGB image written by ImageIO gives a valid JPEG file without any
        // Android decoding.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", new File(photo.getPath()));
        // receiveResult matches the intent to its pending request, so the editor's
        // onActivityResult sees RESULT_OK.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent());
        editor.findViewById(R.id.navMore).performClick();

        sendAndWaitForTheTopic(editor, circle);

        RoomAndTopics page = FBlogApi.getMainTopicsAsync(601, true, 0).toBlocking().first();
        ImageContent picture = page.MainTopics.get(0).getContent().getImageList().get(0);
        // The large image's URL must start with the stub server's base URL followed by a slash.
        assertTrue(picture.getLUrl(), picture.getLUrl().startsWith(server.url() + "/"));
        // The thumbnail is fetched over HTTP from the stub server. Status 200, a JPEG content type
        // and a first byte that is not -1 (end of stream) show it is actually served.
        HttpURLConnection get = (HttpURLConnection) new URL(picture.getThumbImg()).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("image/jpeg", get.getContentType());
        assertTrue(get.getInputStream().read() >= 0);
    }

    /** the screen is re-created (turned) while the camera is open: the photo still joins the topic */
    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsAttached() throws Exception {
        Activity circle = CircleListJobTest.openClassCircle();
        circle.findViewById(R.id.navMore).performClick();
        // buildActivity with setup() gives a controller, which recreate() needs;
        // JobTestSupport.open would hand back only the activity.
        ActivityController<TopicSendActivity> controller = Robolectric.buildActivity(TopicSendActivity.class, shadowOf(circle).getNextStartedActivity()).setup();
        ((EditText) controller.get().findViewById(R.id.send_edit)).setText(TEXT);
        controller.get().findViewById(R.id.camera_btn).performClick();
        // The for-result record keeps the request code, which must be replayed to the recreated
        // instance.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // recreate() replaces the activity instance. The result below goes to the new one, so the
        // photo joins the topic only if the editor keeps the pending photo across the recreation.
        controller.recreate();
        Activity editor = controller.get();
        // callOnActivityResult delivers the original request code straight to the new instance.
        shadowOf(editor).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        editor.findViewById(R.id.navMore).performClick();

        sendAndWaitForTheTopic(editor, circle);
        RoomAndTopics page = FBlogApi.getMainTopicsAsync(601, true, 0).toBlocking().first();
        // Exactly one image means the photo was attached once, not dropped or added twice.
        assertEquals(1, page.MainTopics.get(0).getContent().getImageList().size());
    }

    /** runs the TopicSendService that the editor's send started, then waits for the topic in the circle */
    private static void sendAndWaitForTheTopic(Activity editor, Activity circle) throws InterruptedException {
        // If no TopicSendService intent is queued, send becomes null and getComponent throws
        // NullPointerException.
        Intent send = shadowOf(editor).getNextStartedService();
        while (!send.getComponent().getClassName().equals(TopicSendService.class.getName()))
            send = shadowOf(editor).getNextStartedService(); // the push services the sign-in started
        Robolectric.buildService(TopicSendService.class, send).create().startCommand(0, 1);
        // The helper waits but does not assert; the callers then check the server's page.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(circle.getWindow().getDecorView()).contains(TEXT));
    }
}
