/*
 * Robolectric tests of editing a lecturer's course from the OriginateLiveActivity list.
 * openCourseEdit waits for the list, taps the first row below any header rows, and waits until the
 * edit screen's name field holds the loaded name, so both tests start from a filled form. The
 * first test checks that an empty name is refused with a toast, saves a new name, sees it in the
 * list, then deletes the course through the navMore popup and confirms its absence in a reopened
 * list. The second test checks that leaving the section manager with back keeps a typed name for
 * saving.
 */
package ucux.live.activity.raise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** A raise-list row opens the course's properties (GetCourseForEdit): a new name is saved (UpdateCourse); 删除课程 removes it (RemoveCourse). */
@RunWith(RobolectricTestRunner.class)
public class CourseUpdateJobTest {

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
    public void courseIsRenamedThenDeleted() throws Exception {
        JobTestSupport.signIn();
        Activity list = LiveLinks.open(OriginateLiveActivity.newIntent());
        View root = list.getWindow().getDecorView();
        Activity edit = openCourseEdit(list);
        EditText name = edit.findViewById(R.id.et_name);
        // The section count and the category come with the loaded course and are checked before
        // any change.
        assertEquals("共1章节", LiveLinks.text(edit, R.id.tv_section));
        assertEquals("语文", LiveLinks.text(edit, R.id.tv_category));
        name.setText("");
        // btn_next saves here; with the name emptied it must stop at the toast below.
        edit.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入课程名称.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        LiveLinks.idleFor(200); // ButterKnife takes one click a frame
        name.setText("一年级拼音直播课");
        edit.findViewById(R.id.btn_next).performClick();
        JobTestSupport.waitFor(() -> "修改成功.".equals(JobTestSupport.dialogText()));
        LiveLinks.pressInDialog("确定");
        // The renamed course is looked for in the list screen, through the root taken before the
        // edit screen opened.
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "一年级拼音直播课") != null);
        assertNotNull(LiveLinks.withText(root, "一年级拼音直播课"));

        edit.findViewById(R.id.navMore).performClick();
        // The menu is a popup window, so it is found through the application's shadow rather than
        // among the activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's first child is taken as its ListView, which must hold one item.
        ListView items = (ListView) ((android.view.ViewGroup) menu).getChildAt(0);
        assertEquals(1, items.getAdapter().getCount()); // 删除课程
        // performItemClick with a null view at position 0 picks that single item.
        items.performItemClick(null, 0, 0);
        LiveLinks.pressInDialog("确定");
        // Deleting finishes the edit screen, which the test waits on as the sign that the removal
        // went through.
        JobTestSupport.waitFor(edit::isFinishing);
        assertEquals(true, edit.isFinishing());

        Activity reopened = LiveLinks.open(OriginateLiveActivity.newIntent());
        // A fixed wait is used because the check is for an absence, so there is no text to wait
        // for.
        LiveLinks.idleFor(2000);
        assertNull(LiveLinks.withText(reopened.getWindow().getDecorView(), "一年级拼音直播课"));
    }

    @Test
    public void aRenameSurvivesAVisitToTheSections() throws Exception {
        JobTestSupport.signIn();
        Activity list = LiveLinks.open(OriginateLiveActivity.newIntent());
        View root = list.getWindow().getDecorView();
        Activity edit = openCourseEdit(list);
        EditText name = edit.findViewById(R.id.et_name);
        name.setText("一年级拼音直播课");
        // 章节 opens the section manager, which the user leaves with back (no result)
        edit.findViewById(R.id.grp_section).performClick();
        Intent sections = shadowOf(edit).getNextStartedActivity();
        assertEquals(SectionManagerActivity.class.getName(), sections.getComponent().getClassName());
        // RESULT_CANCELED with no data is what back gives; the edit screen must keep the typed
        // name when it handles this result.
        shadowOf(edit).receiveResult(sections, Activity.RESULT_CANCELED, null);
        LiveLinks.idleFor(200); // ButterKnife takes one click a frame
        edit.findViewById(R.id.btn_next).performClick();
        JobTestSupport.waitFor(() -> "修改成功.".equals(JobTestSupport.dialogText()));
        assertEquals("修改成功.", JobTestSupport.dialogText());
        // Saving leaves the edit screen open, which the first test also relies on when it uses
        // navMore after saving.
        assertEquals(false, edit.isFinishing());
        LiveLinks.pressInDialog("确定");
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "一年级拼音直播课") != null);
        assertNotNull(LiveLinks.withText(root, "一年级拼音直播课"));
    }

    /** opens the lecturer's first course from the list and waits for its name in the edit screen */
    private static Activity openCourseEdit(Activity list) throws Exception {
        View root = list.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "一年级识字直播课") != null);
        ListView rows = list.findViewById(R.id.lv);
        // Both the view and the position skip the header rows, so the click lands on the first
        // course rather than on a header.
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);

        Activity edit = JobTestSupport.open(shadowOf(list).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.et_name);
        // Waits until the loaded name is in the field, so the tests' setText calls come after the
        // form has been filled.
        JobTestSupport.waitFor(() -> "一年级识字直播课".equals(name.getText().toString()));
        return edit;
    }
}
