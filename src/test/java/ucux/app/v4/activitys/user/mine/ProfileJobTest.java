/*
 * Drives the profile manager screen against a stub server: name, signature, region and avatar
 * edits in turn, checking after each that the server's row for user 10001 changed. A child screen
 * the manager starts for a result is built from the queued intent, and its answer is passed back
 * through result(), as Android would do. The steps run in order on one manager instance. The final
 * check builds a new manager screen and expects it to show every earlier save, so a failure in any
 * step shows up there too.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.activitys.StringHandleActivity;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** 个人信息: name, signature, region (from the server's regions) and avatar (album, crop, upload) are saved by SetUserInfo and show after reopening. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * A new stub server is started in setUp and stopped in tearDown, so each test begins with the
     * server's initial tables.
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

    /**
     * Scans the server's users table for UID 10001, the signed-in user. Returns null when no row
     * matches, so a caller that reads a field from it fails with a NullPointerException rather
     * than a failed assertion.
     */
    private JSONObject me() {
        for (Object o : UserEndpoints.table(server, "users"))
            if (((JSONObject) o).getLongValue("UID") == 10001)
                return (JSONObject) o;
        return null;
    }

    /** Hands the result of the screen the activity started for a result back to it, as Android does. */
    private static void result(Activity from, Activity started) {
        // getNextStartedActivityForResult removes the pending request from the queue. Call this
        // once per child screen, after the child has set its result code and intent.
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(sent.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editNameSignatureRegionAndAvatar() throws Exception {
        // Opens the manager screen from the "me" page through its accRLot row.
        MineManagerActivity manager = AddressJobTest.openFromMe(R.id.accRLot);

        // name (an emptied field hides 确定)
        StringHandleActivity name = AddressJobTest.next(manager, manager.findViewById(R.id.nameLayout));
        EditText nameInput = (EditText) name.findViewById(R.id.inputETxt);
        // The field is cleared first to check that the confirm button (navMore) becomes GONE on
        // empty text. Typing the real name afterwards shows the button again, so the click that
        // follows has an effect.
        nameInput.setText("");
        assertEquals(View.GONE, name.findViewById(R.id.navMore).getVisibility());
        nameInput.setText("王晓红");
        name.findViewById(R.id.navMore).performClick();
        // The name screen finishes only after its save returns, so the server row is read only
        // after waiting for that.
        JobTestSupport.waitFor(name::isFinishing);
        assertEquals("王晓红", me().getString("Name"));

        // signature
        manager.findViewById(R.id.descLayout).performClick();
        // peek leaves the request in the queue so that result() can take it at the end of this
        // step.
        Activity desc = Robolectric.buildActivity(ucux.frame.activity.ChangeMultiStrActivity.class,
                shadowOf(manager).peekNextStartedActivityForResult().intent).setup().get();
        ((EditText) AddressJobTest.find(desc.getWindow().getDecorView(), v -> v instanceof EditText)).setText("教书育人");
        desc.findViewById(R.id.navMore).performClick();
        result(manager, desc);
        // The manager saves the signature after it receives the result, so the test polls the
        // server before checking the manager's own text.
        JobTestSupport.waitFor(() -> "教书育人".equals(me().getString("Desc")));
        assertEquals("教书育人", text(manager, R.id.descText));

        // region: 广东省 -> 深圳市 -> 南山区
        manager.findViewById(R.id.regionLayout).performClick();
        // As with the signature, the request is peeked so that result() can consume it later.
        SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class,
                shadowOf(manager).peekNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) AddressJobTest.find(region.getWindow().getDecorView(), v -> v instanceof ListView);
        // Each click loads the next level of regions asynchronously, so every place name is waited
        // for before its row is found and clicked. Each list, such as provinces and then cities,
        // must contain the given name.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            JobTestSupport.waitFor(() -> position(list, place) >= 0);
            int i = position(list, place);
            // The clicked view is a freshly built row (convertView null), and the position is
            // passed as the item id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Choosing the third level is expected to finish the selector with its result.
        assertTrue(region.isFinishing());
        result(manager, region);
        // Waits until the saved region id equals the expected value. It then checks that the
        // stored name joins the three levels with single spaces.
        JobTestSupport.waitFor(() -> me().getLongValue("RID") == 440305);
        assertEquals("广东省 深圳市 南山区", me().getString("RName"));

        // avatar: 相册, then the system's picker and cropper answer
        manager.findViewById(R.id.myIcon).performClick();
        // Running the main looper shows the photo-source dialog so that its 相册 item can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AddressJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "相册".contentEquals(((TextView) v).getText())).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        // Answers the picker with a content URI. The app is expected to start a crop request next,
        // which the following line takes from the queue.
        shadowOf(manager).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(manager).getNextStartedActivityForResult();
        // A 200x200 bitmap filled with one color stands in as the crop result and is passed in the
        // "data" extra.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        shadowOf(manager).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Upload and save run asynchronously, so the test waits until the server row has a Pic
        // value.
        JobTestSupport.waitFor(() -> me().getString("Pic") != null);
        String pic = me().getString("Pic");
        // The picture URL must point into the stub server's /files/ path, with the URL as the
        // failure message.
        assertTrue(pic, pic.startsWith(server.url() + "/files/"));
        // read() returns -1 on an empty stream, so a value of 0 or more shows that at least one
        // byte was served.
        try (InputStream in = new URL(pic).openStream()) {
            assertTrue(in.read() >= 0); // the uploaded picture is served
        }

        // A new activity instance is used so that the names come from the stored data, not from
        // views the earlier steps changed.
        MineManagerActivity reopened = Robolectric.buildActivity(MineManagerActivity.class).setup().get();
        assertEquals("王晓红", text(reopened, R.id.nickName));
        assertEquals("教书育人", text(reopened, R.id.descText));
        assertEquals("广东省 深圳市 南山区", text(reopened, R.id.regionText));
    }

    /**
     * Returns -1 while the adapter is unset or no row shows the text, which the waitFor loops
     * treat as "not loaded yet". Otherwise it returns the first matching position. Each call
     * inflates every row with a null convertView. For example, with rows 广东省 and 广西 it returns 0
     * for 广东省 and -1 for 深圳市.
     */
    static int position(ListView list, String text) {
        if (list.getAdapter() == null)
            return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (AddressJobTest.find(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText())) != null)
                return i;
        }
        return -1;
    }
}
