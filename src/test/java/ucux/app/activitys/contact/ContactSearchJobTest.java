/*
 * Signs in, opens the contacts tab and uses its nav bar to start the contact search screen. The
 * search helper types a keyword, taps search, idles the main looper and collects the texts of the
 * visible rows. The test then checks results for a part of a name, a phone number and a name that
 * matches no one, along with whether the empty view is shown.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;

/** 通讯录's search: part of a name finds the members, a phone number the friend, a name of no one "没有找到…". */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchJobTest {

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
     * The results are read synchronously after one looper idle, so this assumes the search fills
     * its list without waiting on the network.
     */
    private static List<String> search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.navTitle)).setText(keyword);
        screen.findViewById(R.id.nav_search).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows
        return BrowseContactBookJobTest.rowTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void searchByNameAndPhone() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        ViewGroup navBar = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView().findViewById(R.id.navBar);
        // The search button is taken as the nav bar's last child, not looked up by id.
        navBar.getChildAt(navBar.getChildCount() - 1).performClick(); // the search button
        Activity screen = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        View empty = screen.findViewById(R.id.empty_view);

        List<String> rows = search(screen, "小");
        // A single character matches every name containing it, members and parents alike, while
        // the two teachers stay out.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("张小明", "张小明家长", "李小红")));
        assertTrue(rows.toString(), !rows.contains("王老师") && !rows.contains("赵老师"));

        rows = search(screen, "13700000003");
        // A phone number finds only the contact it belongs to, and the empty view stays hidden
        // while there are results.
        assertTrue(rows.toString(), rows.contains("赵老师") && !rows.contains("张小明"));
        assertEquals(View.GONE, empty.getVisibility());

        // A name of no one yields no rows and shows the empty view with its message.
        assertTrue(search(screen, "孙悟空").isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到相关联系人", ((TextView) empty).getText().toString());
    }
}
