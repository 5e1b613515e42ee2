package ucux.app.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.frame.manager.uri.UriBiz;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/**
 * A caller picks a video through ucux://video/picker?maxduration=15: a 40 s video is refused, an 8 s one is
 * uploaded to OSS (a multipart upload) by the upload screen, and the result's URL answers the video's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerJobTest {

    /**
     * Files are written under the public DCIM/Camera folder, so the DATA paths the provider
     * returns name real files.
     */
    private static final File CAMERA = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    /** the phone's videos, newest first: _ID, file, length (ms) */
    private static final Object[][] VIDEOS = {{1L, "VID_40s.mp4", 40_000}, {2L, "VID_8s.mp4", 8_000}};

    /** the phone's videos, as the media store answers the picker's query */
    public static class MediaStoreVideos extends JobTestSupport.PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on the picker's own projection, so the columns come back in the
            // order asked for. Any column other than _ID, DATA and DURATION is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows follow VIDEOS, newest first: grid position 0 is the 40 s video and position 1
            // the 8 s one.
            for (Object[] video : VIDEOS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    values[i] = MediaStore.Video.Media._ID.equals(projection[i]) ? video[0]
                            : MediaStore.Video.Media.DATA.equals(projection[i]) ? new File(CAMERA, (String) video[1]).getPath()
                            : MediaStore.Video.Media.DURATION.equals(projection[i]) ? video[2] : null;
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /** the picker's caller: starts the Intent the app builds for the link, for a result */
    public static class Caller extends Activity {
        Intent result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pick();
        }

        void pick() {
            startActivityForResult(UriBiz.genUxIntent(Uri.parse("ucux://video/picker?maxduration=15")), 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only request 1 with RESULT_OK sets result. A cancelled pick leaves the previous
            // result in place.
            if (requestCode == 1 && resultCode == RESULT_OK)
                result = data;
        }
    }

    private StubServer server;
    private ShadowActivity.IntentForResult pick;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        // Registered under MediaStore.AUTHORITY, so the picker's MediaStore query reaches
        // MediaStoreVideos.
        Robolectric.setupContentProvider(MediaStoreVideos.class, MediaStore.AUTHORITY);
        CAMERA.mkdirs();
        // The fixed seed gives the same bytes on every run. The generator keeps running between
        // files, so the two videos differ and so do their hashes.
        Random random = new Random(8);
        for (Object[] video : VIDEOS) {
            byte[] bytes = new byte[300 * 1024]; // more than the SDK's 256 KB part: two parts
            random.nextBytes(bytes);
            Files.write(new File(CAMERA, (String) video[1]).toPath(), bytes);
        }
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    private static void tap(AdapterView<?> view, int position) {
        // Passes the laid-out child and its item id, as a real tap would. getChildAt(position)
        // assumes every item is laid out, which openPicker waits for.
        view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
    }

    /** The picker the caller started, once it lists the phone's videos. */
    private Activity openPicker(Caller caller) throws Exception {
        // The intent is consumed here and kept in pick, so the picker's result can be routed back
        // under the same intent.
        pick = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = JobTestSupport.open(InfoListJobTest.resolve(pick.intent));
        // Both videos must be laid out before tap can reach position 1.
        JobTestSupport.waitFor(() -> ((AdapterView<?>) picker.findViewById(R.id.video_grid)).getChildCount() == 2);
        return picker;
    }

    /** Taps the 8 s video and lets the upload screen the picker opens finish; the URL the caller gets. */
    private String pickShortVideo(Caller caller, Activity picker) throws Exception {
        tap((AdapterView<?>) picker.findViewById(R.id.video_grid), 1);
        ShadowActivity.IntentForResult upload = shadowOf(picker).getNextStartedActivityForResult();
        Activity uploader = JobTestSupport.open(upload.intent);
        JobTestSupport.waitFor(uploader::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Results are handed back by hand in order: first the uploader's to the picker, then the
        // picker's to the caller. Swapped, the caller would get the picker's result before the
        // upload finished.
        shadowOf(picker).receiveResult(upload.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        shadowOf(caller).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(new File(CAMERA, "VID_8s.mp4").getPath(), caller.result.getStringExtra(VideoGridActivity.RESULT_VIDEO_PATH));
        return caller.result.getStringExtra(VideoGridActivity.RESULT_VIDEO_OSS_URL);
    }

    @Test
    public void aShortVideoIsUploadedOnceAndItsUrlReturned() throws Exception {
        JobTestSupport.signIn();
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        Activity picker = openPicker(caller);
        // 40 s is over maxduration=15: a toast and no screen started. So the next started activity
        // in pickShortVideo is the upload.
        tap((AdapterView<?>) picker.findViewById(R.id.video_grid), 0);
        assertEquals("请选择15秒以内的视频", ShadowToast.getTextOfLatestToast());

        String url = pickShortVideo(caller, picker);
        File video = new File(CAMERA, "VID_8s.mp4");
        java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Read byte by byte until -1, the end of the stream.
            for (int b; (b = in.read()) != -1; )
                served.write(b);
        }
        assertArrayEquals(Files.readAllBytes(video.toPath()), served.toByteArray());
        // the stand-in keeps the file's record
        JSONObject file = UserEndpoints.table(server, "files").getJSONObject(0);
        assertEquals(url, file.getString("Url"));
        assertEquals(FileShareUtil.getFileHashCode(video.getPath()), file.getString("HashCode"));
        assertEquals("VID_8s.mp4", file.getString("Name"));
        // 300 * 1024 = 307200 bytes, the size written in setUp.
        assertEquals(300 * 1024, file.getIntValue("Size"));

        // picked again, the video is known to the server by its hash: the same file, not uploaded again
        caller.pick();
        assertEquals(url, pickShortVideo(caller, openPicker(caller)));
        // Still one record: the second pick reused the file the server knew by its hash.
        assertEquals(1, UserEndpoints.table(server, "files").size());
    }
}
