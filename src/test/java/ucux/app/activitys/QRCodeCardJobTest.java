/*
 * Opens the signed-in user's QR card through the 我的 tab and the my-info screen, the route that
 * openMyCard keeps for this and other tests. One test reads the bitmap shown in qrImgV, decodes it
 * with zxing's QRCodeReader and compares the text with the card's link, then checks the share
 * sheet's text. The other test follows the share sheet's circle button to the list of followed
 * circles and picks its single entry to reach the topic editor.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.circle.CircleListJobTest;
import ucux.app.circle.MyRoomListActivity;
import ucux.app.circle.TopicSendActivity;
import ucux.server.StubServer;

/**
 * 我的 → my info → 我的二维码 draws the card's link as a QR code (decoded here with zxing
 * core); 分享 → 圈子 lists the circles the user follows on the server and forwards the card to one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR code's pixels are drawn
public class QRCodeCardJobTest {

    /**
     * Started before each test and stopped after it, so each test signs in against fresh data.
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
    public void myQrCodeDecodesToMyCardsLink() throws Exception {
        QRCodeCardAcitivity card = openMyCard();
        // The image view must hold a BitmapDrawable, or the cast throws.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrImgV)).getDrawable()).getBitmap();
        // Pixels are copied as ARGB ints, row by row with the stride equal to the width, which is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white, and the TRY_HARDER hint makes
        // the reader search more thoroughly.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals(card.vCardContent.getUrl(), decoded);
        // Beyond equality with vCardContent's URL, the decoded text must contain both vcard and
        // 10001.
        assertTrue(decoded, decoded.contains("vcard") && decoded.contains("10001"));
        // the card as the share sheet shows it: no "null" for the missing description
        card.findViewById(R.id.btn_share).performClick();
        // All texts in the share dialog's view tree are searched as one string.
        String shown = CircleListJobTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("王老师") && shown.contains("描述:"));
        // A description the card lacks must not be printed as the text null.
        assertFalse(shown, shown.contains("null"));
    }

    @Test
    public void cardSharedToAFollowedCircle() throws Exception {
        QRCodeCardAcitivity card = openMyCard();
        card.findViewById(R.id.btn_share).performClick();
        // share_circle_img sits in the dialog, so it is looked up on the dialog rather than on the
        // card.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_circle_img).performClick();
        Activity rooms = JobTestSupport.open(shadowOf(card).getNextStartedActivity());
        assertEquals(MyRoomListActivity.class, rooms.getClass());
        ListView list = (ListView) rooms.findViewById(R.id.list_view);
        // The list fills asynchronously. Once it has rows, it must have exactly one.
        CircleListJobTest.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(CircleListJobTest.texts(list).contains("一年级(1)班家长圈"));
        // Clicks position 0 with id 0. Only the target class of the started intent is checked, and
        // the topic editor is not opened.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(rooms).getNextStartedActivity();
        assertEquals(TopicSendActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Home → 我的 → my info → 我的二维码. */
    static QRCodeCardAcitivity openMyCard() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        // The tab's content appears asynchronously, so accRLot is polled before it is clicked.
        CircleListJobTest.waitFor(() -> home.findViewById(R.id.accRLot) != null);
        home.findViewById(R.id.accRLot).performClick();
        Activity mine = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        mine.findViewById(R.id.myQRLayout).performClick();
        // Each step pops the started intent and opens it, so home, my info and the card run as
        // separate activities.
        return JobTestSupport.open(shadowOf(mine).getNextStartedActivity());
    }
}
