/*
 * Robolectric test that creates a course from the OriginateLiveActivity list through every
 * sub-screen, then checks the list and the server. Each sub-screen is opened from its recorded
 * intent, filled, closed through navMore and fed back to the screen that started it by answer.
 * click idles the main looper before and after each click so that consecutive clicks fall in
 * separate frames. The cover goes through a gallery pick and a crop, both answered with JPEG files
 * from writeJpeg. The section manager first refuses a commit with no sections, then takes two, and
 * the new course's stored title and cover are read back from the server.
 */
package ucux.live.activity.raise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSave;
import ucux.server.StubServer;

/** 我要直播 → 创建课程: cover (uploaded), name, category, price, info, two live sections; the raise list shows the course's sections. */
@RunWith(RobolectricTestRunner.class)
public class CreateCourseJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** Clicks as a user does, a frame after the last click (ButterKnife takes one click a frame). */
    private static void click(Activity activity, int id) {
        // Idling first lets the previous click's frame pass, so this click is not dropped; idling
        // after runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity the screen started for a result with what the other screen set. */
    private static Activity answer(Activity from, Activity other) throws Exception {
        // Robolectric matches the result to its request by this intent, so other must have been
        // opened from an intent that from started for a result.
        shadowOf(from).receiveResult(other.getIntent(), shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        return from;
    }

    /**
     * Depth-first search for the first EditText in v's tree; gives null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            if (editText(((android.view.ViewGroup) v).getChildAt(i)) != null)
                return editText(((android.view.ViewGroup) v).getChildAt(i));
        return null;
    }

    /**
     * Writes a 50 by 30 JPEG at quality 90, creating the parent folders first, so the pick and
     * crop steps get a real image file.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Calendar months are zero-based, so month 2 is March; the chosen date is March 1 of next
     * year, which puts the section in the future.
     */
    private static void addSection(Activity manager, String name) throws Exception {
        click(manager, R.id.grp_bottom_root);
        Activity section = JobTestSupport.open(shadowOf(manager).getNextStartedActivity());
        ((EditText) section.findViewById(R.id.et_name)).setText(name);
        click(section, R.id.tv_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(section, R.id.navMore);
        answer(manager, section);
    }

    @Test
    public void newCourseWithTwoSectionsIsListed() throws Exception {
        JobTestSupport.signIn();
        Activity list = LiveLinks.open(OriginateLiveActivity.newIntent());
        // Waits for the list's existing section to show before starting the create flow.
        JobTestSupport.waitFor(() -> LiveLinks.withText(list.getWindow().getDecorView(), "第一课 天地人") != null);
        click(list, R.id.grp_bottom_root);
        Activity create = JobTestSupport.open(shadowOf(list).getNextStartedActivity());

        click(create, R.id.grp_cover);
        LiveLinks.pressInDialog("相册");
        // Choosing 相册 starts a picker for a result, which is answered with the written file's URI.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        File picked = new File(create.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick leads to a crop request whose EXTRA_OUTPUT names the output file, so the image
        // is written at that path before the crop is answered.
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ((EditText) create.findViewById(R.id.et_name)).setText("亲子阅读直播课");
        ((EditText) create.findViewById(R.id.et_price)).setText("0");
        click(create, R.id.grp_course_category);
        Activity category = JobTestSupport.open(shadowOf(create).getNextStartedActivity());
        ExpandableListView tags = category.findViewById(R.id.elv);
        JobTestSupport.waitFor(() -> LiveLinks.withText(tags, "语文") != null);
        View row = LiveLinks.withText(tags, "语文");
        // Climbs from the text view to the row that is a direct child of the list, because
        // getPositionForView and performItemClick need that row.
        while (row.getParent() != tags)
            row = (View) row.getParent();
        tags.performItemClick(row, tags.getPositionForView(row), 0);
        click(category, R.id.navMore);
        answer(create, category);
        click(create, R.id.grp_course_info);
        Activity info = JobTestSupport.open(shadowOf(create).getNextStartedActivity());
        // The info screen's field is found as the first EditText in its window rather than by id.
        EditText infoText = editText(info.getWindow().getDecorView());
        infoText.setText("和孩子一起读绘本");
        click(info, R.id.navMore);
        answer(create, info);

        click(create, R.id.btn_next);
        Activity manager = JobTestSupport.open(shadowOf(create).getNextStartedActivity());
        // A commit before any section is added must be refused with the toast.
        click(manager, R.id.btn_commit);
        assertEquals("至少创建一个章节.", ShadowToast.getTextOfLatestToast());
        addSection(manager, "第一课 绘本怎么选");
        addSection(manager, "第二课 怎样提问");
        RecyclerView sections = manager.findViewById(R.id.lv);
        assertEquals(2, sections.getAdapter().getItemCount());
        click(manager, R.id.btn_commit);
        // The commit ends in a dialog whose 退出 button leads back to the list.
        JobTestSupport.waitFor(() -> LiveLinks.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出") != null);
        LiveLinks.pressInDialog("退出");

        View root = list.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "第二课 怎样提问") != null);
        assertNotNull(LiveLinks.withText(root, "第一课 绘本怎么选"));
        assertNotNull(LiveLinks.withText(root, "第二课 怎样提问"));
        // The new course is listed with the 审核中 status.
        assertNotNull(LiveLinks.withText(root, "审核中"));
        // The saved course is read back from the server with a blocking call.
        CourseSave saved = LiveApi.getCourseForEditAsync(1110).toBlocking().first();
        assertEquals("亲子阅读直播课", saved.Title);
        // The cover must be a URL on the stub server, showing that the cropped image was uploaded
        // and not kept as a local path.
        assertTrue("the uploaded cover", saved.Pic.startsWith(server.url()));
    }
}
