/*
 * Feeds the image picker a fake media store backed by real files. A content provider registered
 * under MediaStore.AUTHORITY answers every query with the three names in PICTURES. setUp writes a
 * small PNG for each name into the Camera folder, so the paths the provider returns exist. The
 * test opens the notice editor of class 502, starts the picker from its album button, picks the
 * first and third grid cells, hands the picker's result back to the editor by hand, and reads the
 * file names from the editor's image grid.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.content.InfoListJobTest;
import ucux.biz.GroupsBiz;
import ucux.frame.bean.ImageItem;
import ucux.frame.widget.SendGridAdapter;
import ucux.server.StubServer;

/** The notice editor's 相册: the picker lists the phone's picture folder; two of its three pictures come back into the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectJobTest {

    /**
     * The public DCIM/Camera folder. The provider's paths and the files setUp writes both point
     * here.
     */
    private static final File CAMERA = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    private static final String[] PICTURES = {"IMG_001.png", "IMG_002.png", "IMG_003.png"};

    /** the phone's pictures, as the media store answers the picker's query */
    public static class MediaStoreImages extends JobTestSupport.PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns. Selection, args and order are ignored,
            // so every query gets all three pictures.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int n = 0; n < PICTURES.length; n++) {
                Object[] values = new Object[projection.length];
                // DATA gets the file's full path and DISPLAY_NAME its name. Any other column gets
                // n + 1 as a Long, so the rows carry 1, 2 and 3.
                for (int i = 0; i < projection.length; i++)
                    values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? new File(CAMERA, PICTURES[n]).getPath()
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(projection[i]) ? PICTURES[n] : (Object) (long) (n + 1);
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        // Registered before any activity starts, so the picker's media store queries reach
        // MediaStoreImages.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // mkdirs only returns false if the folder already exists, so running setUp again is
        // harmless.
        CAMERA.mkdirs();
        for (String name : PICTURES)
            try (FileOutputStream out = new FileOutputStream(new File(CAMERA, name))) {
                // Each file is a real 40 by 30 PNG, so the picker gets a valid image at every
                // path.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /**
     * getChildAt takes a visible-child index, so position must equal it. That holds while the view
     * is scrolled to the top.
     */
    private static void tap(AdapterView<?> view, int position) {
        view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
    }

    @Test
    public void twoOfThreePicturesComeBackIntoTheEditor() throws Exception {
        JobTestSupport.open(JobTestSupport.signIn());
        // Waits until group 502 is stored locally and the user counts as its manager before
        // opening its notice list. The 发通知 entry is then waited for.
        JobTestSupport.waitFor(() -> GroupsBiz.queryGroups(502) != null && ContactsBiz.isGroupManager(502));
        Activity list = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(list.getWindow().getDecorView()).contains("发通知"));
        list.getWindow().getDecorView().findViewWithTag(-301L).performClick(); // 发通知
        Activity editor = JobTestSupport.open(shadowOf(list).getNextStartedActivity());

        editor.findViewById(R.id.albums_btn).performClick();
        // Pops the for-result start, so its intent can both open the picker and, later, match the
        // result passed back.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = JobTestSupport.open(pick.intent);
        assertEquals(ImageSelectActivity.class, picker.getClass());
        JobTestSupport.waitFor(() -> picker.findViewById(R.id.list_view) != null);
        // Position 0 is taken as the Camera folder, where all the provider's paths lie.
        tap((AdapterView<?>) picker.findViewById(R.id.list_view), 0); // the Camera folder
        JobTestSupport.waitFor(() -> picker.findViewById(R.id.grid_view) != null);
        GridView grid = (GridView) picker.findViewById(R.id.grid_view);
        // Three cells, one for each row the provider returns.
        JobTestSupport.waitFor(() -> grid.getChildCount() == 3);
        tap(grid, 0);
        tap(grid, 2);
        Button ok = (Button) picker.findViewById(R.id.okBtn);
        // The button's first number reads 2 after two taps, and 9 is shown as the second.
        JobTestSupport.waitFor(() -> "完成(2/9)".contentEquals(ok.getText()));
        assertEquals("完成(2/9)", ok.getText().toString());
        ok.performClick();
        // The two activities are driven separately, so the picker's result code and intent are
        // handed to the editor explicitly, keyed by the original request intent.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        List<String> picked = new ArrayList<>();
        // Reads the picked images back from the editor grid's adapter. Files 1 and 3 match grid
        // cells 0 and 2, in the order they were tapped.
        for (ImageItem image : ((SendGridAdapter) ((GridView) editor.findViewById(R.id.img_grid)).getAdapter()).getImageDatas())
            picked.add(new File(image.getLocalPath()).getName());
        assertEquals(Arrays.asList("IMG_001.png", "IMG_003.png"), picked);
    }
}
