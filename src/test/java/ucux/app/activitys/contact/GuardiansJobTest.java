/*
 * Uses the class list's long-press menus against a fresh stub server: the class teacher adds a
 * guardian to a student and then makes her the main guardian. The menu helper finds a row by its
 * text, calls the list's long-click listener directly and taps the named item in the dialog that
 * appears. The relation picker is a separate screen, and its result is handed back to the add form
 * by hand. The final check reads every server member linked to the student record.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The class teacher long-presses a student -> 添加监护人: phone, (no relation: asked for one) 妈妈 -> the
 * guardian is on the server and in the 家长 list; long-press her -> 设为主监护人: she is the main guardian.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardiansJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** long-presses the list row showing the name and taps the menu item */
    private static void menu(View root, String name, String item) throws Exception {
        ListView list = (ListView) BrowseContactBookJobTest.find(root, ListView.class);
        int i = 0;
        // The loop stops at the last visible child, so when no earlier row shows the name, the
        // last visible child is the one long-pressed.
        while (i < list.getChildCount() - 1 && BrowseContactBookJobTest.withText(list.getChildAt(i), name) == null)
            i++;
        // Child indexes count only the rows on screen, so the adapter position adds the first
        // visible position; for example, child 2 with position 4 first on screen is position 6.
        int position = list.getFirstVisiblePosition() + i;
        // The listener is called directly rather than through a performed long click, with the id
        // the adapter reports for that position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), position, list.getItemIdAtPosition(position));
        // The menu opens in a dialog, so the test waits until the latest dialog contains the item
        // before clicking it.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void addAGuardianAndMakeHerTheMainOne() throws Exception {
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "学生(2)");
        View root = clazz.getWindow().getDecorView();
        menu(root, "张小明", "添加监护人");
        Activity add = JobTestSupport.open(shadowOf(clazz).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_tel)).setText("13500000005");
        add.findViewById(R.id.navMore).performClick();
        // With only the phone filled in, the submit must be refused with a toast asking for a
        // relation.
        assertEquals("请选择称谓.", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.grp_cw).performClick();
        Intent choose = shadowOf(add).getNextStartedActivity();
        Activity relations = JobTestSupport.open(choose);
        ListView list = (ListView) relations.findViewById(R.id.list_view);
        // Every visible row showing 妈妈 is clicked, with the child index passed as both position
        // and id; this matches the adapter only while the picker list starts at its first row.
        for (int i = 0; i < list.getChildCount(); i++)
            if (BrowseContactBookJobTest.withText(list.getChildAt(i), "妈妈") != null)
                list.performItemClick(list.getChildAt(i), i, i);
        // The picker's result code and intent are delivered to the add form by hand, because
        // Robolectric does not return them between activities.
        shadowOf(add).receiveResult(choose, shadowOf(relations).getResultCode(), shadowOf(relations).getResultIntent());
        add.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("添加成功."));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // The 家长 tab label must change from (1) to (2) once the new guardian is in the class's
        // local list.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.withText(root, "家长(2)") != null);
        BrowseContactBookJobTest.withText(root, "家长(2)").performClick();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("张小明妈妈"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("张小明妈妈"));

        menu(root, "张小明妈妈", "设为主监护人");
        JobTestSupport.waitFor(() -> "设置成功.".equals(ShadowToast.getTextOfLatestToast()));
        for (Object o : ContactEndpoints.table(server, "members")) {
            JSONObject m = (JSONObject) o;
            // For each member linked to student 9002 through ChildMID, MParent must be true only
            // for the new phone and false for every other one, so the earlier main guardian must
            // have lost the flag.
            if (m.getLongValue("ChildMID") == 9002)
                assertEquals(m.toString(), "13500000005".equals(m.getString("Tel")), m.getBooleanValue("MParent"));
        }
    }
}
