/*
 * Scans a picture picked from the gallery. The test opens the scanner through the contacts add
 * screen, taps the pick button, and writes a bitmap to a PNG file. It stores the file's path in
 * the Gallery provider and hands the content URI back as the pick result. A QR code of a group
 * vcard link makes the scanner start the card screen and finish. A uniform grey picture gives a
 * "扫描失败" toast and leaves the scanner open. Gallery is registered for each test before it runs.
 */
package ucux.app.pbcoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.circle.CircleListJobTest;
import ucux.app.contact.addmanager.AcceptFriendRequestJobTest;
import ucux.server.StubServer;

/** 通讯录 → 添加 → 扫一扫 → 选择图片: a picture of a ucux:// link's QR code opens the link's screen; a plain picture does not scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's pixels are decoded
public class QRCodeScannerJobTest {

    /** The phone's media store: the pictures in the gallery, by their content URI, with their files (_data). */
    public static class Gallery extends JobTestSupport.PhoneProvider {
        /**
         * The list index decides the id: the path added first is id 1, the second id 2.
         */
        private final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor always has the single _data column, whatever projection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Ids outside 1..size give an empty cursor: with two files stored, id 0 or id 3
            // returns no row.
            int id = (int) ContentUris.parseId(uri);
            if (id > 0 && id <= files.size())
                cursor.addRow(new Object[]{files.get(id - 1)});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The new id is the list size after the add, so the second insert returns the URI
            // ending in /2, which query maps back to files.get(1).
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, matching the files pick() writes.
            return "image/png";
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        // Registered under MediaStore.AUTHORITY, so the app's media queries and the test's inserts
        // both go to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    @Test
    public void pictureOfALinksCodeOpensItsScreen() throws Exception {
        QRCodeScannerActivity scanner = openScanner();
        // The code is encoded at 300×300 to match the bitmap, so each matrix point maps to exactly
        // one pixel.
        BitMatrix code = new QRCodeWriter().encode("ucux://vcard?type=group&gid=502", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Set matrix points become black pixels and the rest white, which gives the decoder the
        // plain two-tone image it reads.
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        pick(scanner, picture);

        // Decoding finishes after pick returns, so the test waits for the started intent instead
        // of reading it at once.
        JobTestSupport.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent link = shadowOf(scanner).getNextStartedActivity();
        // The vcard link starts an implicit intent; it is resolved to its handling activity the
        // same way LinkJobTest does.
        if (link.getComponent() == null)
            link.setClassName(scanner, scanner.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity card = JobTestSupport.open(link);
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(card.getWindow().getDecorView()).contains("100502"));
        String shown = CircleListJobTest.texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("一年级(1)班") && shown.contains("100502"));
        // After a successful decode the scanner closes itself once it has handed the link on.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void plainPictureSaysTheScanFailed() throws Exception {
        QRCodeScannerActivity scanner = openScanner();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A single flat colour has no finder patterns, so decoding cannot succeed.
        picture.eraseColor(Color.LTGRAY);
        pick(scanner, picture);

        JobTestSupport.waitFor(() -> "扫描失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        // On a failed scan the scanner stays open.
        assertFalse(scanner.isFinishing());
    }

    /** Home → 通讯录 → 添加 → 扫一扫. */
    private static QRCodeScannerActivity openScanner() throws Exception {
        // clickThrough taps the scan entry on the add screen and returns the scanner activity it
        // starts.
        return AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.saoyisao_layout);
    }

    /** 选择图片, and the gallery hands back the picture, saved in it, by its content URI. */
    private static void pick(QRCodeScannerActivity scanner, Bitmap picture) throws Exception {
        // This button starts the picker; its action is checked to be ACTION_PICK before the result
        // is faked.
        scanner.findViewById(R.id.navMore).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A nanoTime file name keeps each picture a separate file in the external cache.
        File file = new File(scanner.getExternalCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The insert goes to Gallery and returns a content URI, not a file path; the Nth picture
        // saved gets id N.
        Uri saved = scanner.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The result carries only the content URI, so the scanner has to query the provider to
        // find the file's path.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(saved));
    }
}
