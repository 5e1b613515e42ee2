/*
 * Checks the group-app menu of class 502's notice list against the stub server. The menu shows the
 * apps the server has saved for the group, and tapping one toasts its name. 添加应用 opens
 * SubAppEditActivity, where picking another app and saving writes it to the subApps table and
 * refreshes the menu. The contact book's class tab is opened first, so the class's members and the
 * teacher's role are loaded before the notice list.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.activitys.subapp.SubAppEditActivity;
import ucux.app.circle.CircleListJobTest;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.content.InfoListJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * A class's notice list shows the group's apps from the server in its menu; the class teacher's
 * 添加应用 adds one (SubApp/GetGrpForSelectedSubApps, SaveGrpSubApps), which the menu then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSubAppJobTest {

    /**
     * Started before each test and stopped after it, so each test begins with the server's own
     * starting tables.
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
     * Polls until the activity has started another, then pops that intent so a later call sees the
     * one after it.
     */
    private static Intent next(Activity from) throws InterruptedException {
        JobTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void groupAppsAreListedAndTheTeacherAddsOne() throws Exception {
        // the teacher looks at the class first: its members, with the teacher's role, are loaded
        BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "教师(1)");
        Activity notices = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(notices.getWindow().getDecorView()).contains("班级相册"));
        assertTrue(CircleListJobTest.texts(notices.getWindow().getDecorView()).contains("班级相册"));
        // Menu items are found by tag, and findViewWithTag compares with equals. The long 302L
        // must be passed, because an int 302 would box to an Integer and not match.
        notices.getWindow().getDecorView().findViewWithTag(302L).performClick(); // a group app: its name
        assertEquals("班级相册", ShadowToast.getTextOfLatestToast());

        notices.getWindow().getDecorView().findViewWithTag(-305L).performClick(); // 添加应用
        SubAppEditActivity edit = JobTestSupport.open(next(notices));
        ListView list = (ListView) edit.findViewById(R.id.listView);
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(list).contains("成绩查询"));
        // rowWithText gives the adapter position of the row showing that text.
        int row = CircleListJobTest.rowWithText(list, "成绩查询");
        assertTrue(CircleListJobTest.texts(list).startsWith("班级相册\n移除\n")); // the saved app first
        // getChildAt indexes visible children, so the adapter position is shifted by the first
        // visible position. With the list at the top, the two are equal.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        edit.findViewById(R.id.navMore).performClick();
        // Saving finishes the editor, and the server table is read only after that.
        JobTestSupport.waitFor(edit::isFinishing);

        boolean saved = false;
        // OR-ing over every row makes saved true if any row pairs app 304 with group 502, wherever
        // it sits in the table.
        for (Object o : ContactEndpoints.table(server, "subApps"))
            saved |= ((JSONObject) o).getLongValue("SubAppID") == 304 && ((JSONObject) o).getLongValue("GID") == 502;
        assertTrue(saved);
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(notices.getWindow().getDecorView()).contains("成绩查询"));
        assertTrue(CircleListJobTest.texts(notices.getWindow().getDecorView()).contains("成绩查询"));
        // 304L is the tag the refreshed menu gives the app that was just added.
        notices.getWindow().getDecorView().findViewWithTag(304L).performClick(); // the app the refreshed menu added
        assertEquals("成绩查询", ShadowToast.getTextOfLatestToast());
    }
}
