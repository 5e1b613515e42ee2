/*
 * Robolectric tests for the contact book after sign-in, plus view-walking helpers that other tests
 * reuse, such as MySubscriptionsJobTest. rowTexts and tapRow read and click only the rows the
 * first ListView under a root has laid out. find and withText search a view tree depth-first for a
 * type or an exact text. openSchool and openClassTab chain these helpers along the path home,
 * contacts tab, school, class tab, waiting at each step for asynchronously loaded rows. Each test
 * gets its own stub server, started before and stopped after.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;

/**
 * After sign-in (which reloads the contact book from the server) the contacts tab lists the
 * school, the local rows and the friend; school -> its class -> the class members -> a member's card.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseContactBookJobTest {

    /**
     * Started fresh per test so the sign-in inside each test loads the contact book from it.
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

    /** the texts shown in the rows of the screen's (first) list */
    public static List<String> rowTexts(View root) {
        // With no ListView under root the result is empty, because the loop guard checks for null
        // first; only laid-out children are read, not every adapter item.
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) find(root, ListView.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            collect(list.getChildAt(i), texts);
        return texts;
    }

    /**
     * A pre-order, depth-first search: the root itself is returned if it matches, otherwise the
     * first match in child order, or null if there is none.
     */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null)
                    return f;
            }
        return null;
    }

    /**
     * Same search, matching a TextView whose text has exactly the given characters; contentEquals
     * compares content, so styled text still matches.
     */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /**
     * Keeps only TextViews that are themselves VISIBLE and non-empty; for example, a subtitle that
     * TwoTxtAdapter set to GONE is skipped. Only each view's own flag is checked, not its
     * parents'.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** taps the list row showing the text and starts the screen it opens */
    public static Activity tapRow(Activity from, View root, String text) throws Exception {
        ListView list = (ListView) find(root, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                // Child indexes count from the first visible row, so with row 5 first on screen,
                // child 2 is adapter position 7.
                int position = list.getFirstVisiblePosition() + i;
                // Passing the row's view, position and id gives the item-click listener the same
                // arguments as a real tap.
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                // Asserts that the tap started an activity, then opens it; a row that starts
                // nothing fails here.
                Intent next = shadowOf(from).getNextStartedActivity();
                assertNotNull("row " + text + " opened nothing", next);
                return JobTestSupport.open(next);
            }
        }
        // The failure lists the rows that are shown, to tell a missing row from an empty list.
        throw new AssertionError("no row " + text + " in " + rowTexts(root));
    }

    /** from the school's screen: the class's members, on the member-type tab named */
    public static Activity openClassTab(Activity school, String tab) throws Exception {
        JobTestSupport.waitFor(() -> rowTexts(school.getWindow().getDecorView()).contains("一年级(1)班"));
        Activity clazz = tapRow(school, school.getWindow().getDecorView(), "一年级(1)班");
        View root = clazz.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> withText(root, tab) != null);
        // These texts are gathered only for the failure message on the next line.
        List<String> all = new ArrayList<>();
        collect(root, all);
        assertNotNull("no tab " + tab + " in " + all, withText(root, tab));
        withText(root, tab).performClick();
        // Waits only until the chosen tab shows any row, not particular names.
        JobTestSupport.waitFor(() -> !rowTexts(root).isEmpty());
        return clazz;
    }

    /** sign-in, home, contacts tab, the school: its screen */
    public static Activity openSchool() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("示例小学"));
        // Returns the school's screen, opened from the contacts tab row.
        return tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "示例小学");
    }

    @Test
    public void browseSchoolClassAndMembers() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("示例小学"));
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        List<String> rows = rowTexts(tab);
        // containsAll ignores row order and extra rows.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("示例小学", "新好友", "群聊", "订阅号", "赵老师")));

        Activity school = tapRow(home, tab, "示例小学");
        JobTestSupport.waitFor(() -> rowTexts(school.getWindow().getDecorView()).contains("一年级(1)班"));
        assertTrue(rowTexts(school.getWindow().getDecorView()).toString(),
                rowTexts(school.getWindow().getDecorView()).contains("一年级(1)班"));

        Activity clazz = openClassTab(school, "学生(2)");
        List<String> members = rowTexts(clazz.getWindow().getDecorView());
        assertTrue(members.toString(), members.containsAll(Arrays.asList("学生(2)", "家长(1)", "教师(1)", "张小明", "李小红")));
        // The student tab must not list the teacher, showing that the tab filters by member type.
        assertTrue(members.toString(), !members.contains("王老师"));
        assertEquals(ContactPersonListActivity.class, clazz.getClass());

        // Switching tabs reloads the rows, so the next line waits for the teacher to appear.
        withText(clazz.getWindow().getDecorView(), "教师(1)").performClick();
        JobTestSupport.waitFor(() -> rowTexts(clazz.getWindow().getDecorView()).contains("王老师"));
        members = rowTexts(clazz.getWindow().getDecorView());
        assertTrue(members.toString(), members.contains("王老师") && !members.contains("张小明"));

        // the member's card: name, member type, phone and the related user, from the server
        Activity card = tapRow(clazz, clazz.getWindow().getDecorView(), "王老师");
        // The card's fields are filled from the server, so this waits until the member type shows
        // before reading the others.
        JobTestSupport.waitFor(() -> "教师".contentEquals(((TextView) card.findViewById(R.id.tv_code)).getText()));
        assertEquals("王老师", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("教师", ((TextView) card.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("13800000001", ((TextView) card.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("关联用户：王老师", ((TextView) card.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aClassesSettingsButtonOpensItsDetailAsASubGroup() throws Exception {
        Activity clazz = openClassTab(openSchool(), "学生(2)");
        clazz.findViewById(R.id.navMore).performClick();
        Intent detail = shadowOf(clazz).getNextStartedActivity();
        // The class detail is opened with extra_type SubGroup.
        assertEquals(ucux.app.contact.detail.ContactDetailMgr.GroupDetailScence.SubGroup, detail.getSerializableExtra("extra_type"));
    }
}
