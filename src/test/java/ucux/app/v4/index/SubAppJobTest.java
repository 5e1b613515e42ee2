/*
 * Covers two parts of the home screen against the stub server. The index page's school tab must
 * show the user's saved sub-apps. Its edit cell opens SubAppEditActivity, where choosing 成绩查询 and
 * saving must store app 304 for user 10001 and add it to the tab. The apps tab must be the
 * discover page, listing 成长档案 but not 课程表, and tapping 成长档案 must load its page in the in-app
 * browser. openSchoolApps and saved are static helpers that other tests can reuse.
 */
package ucux.app.v4.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.activitys.subapp.SubAppEditActivity;
import ucux.app.browser.InnerBrowser;
import ucux.app.circle.CircleListJobTest;
import ucux.app.v4.activitys.home.fragment.DiscoverFragment;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The index page's school tab shows the user's sub-apps from the server; its edit cell opens
 * SubAppEditActivity, which lists the apps that can be added (SubApp/GetUserForSelectedSubApps) and
 * saves the choice (SubApp/SaveUserSubApps), after which the tab shows the added app. The home
 * screen's apps tab is the discover page with the found apps, which open what their Action names.
 */
@RunWith(RobolectricTestRunner.class)
public class SubAppJobTest {

    /**
     * A new stub server is started and stopped around each test.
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
    public void appsTabShowsMyAppsAndTheEditAddsOne() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        View tab = openSchoolApps(home);
        // The school tab loads asynchronously. It must show 课程表 and must not show 成长档案, which
        // belongs to the discover page only.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(tab).contains("课程表"));
        assertTrue(CircleListJobTest.texts(tab), CircleListJobTest.texts(tab).contains("课程表"));
        assertTrue(!CircleListJobTest.texts(tab).contains("成长档案")); // a discover-page app

        tab.findViewById(R.id.edit).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubAppEditActivity.class.getName(), next.getComponent().getClassName());
        SubAppEditActivity edit = JobTestSupport.open(next);
        ListView list = (ListView) edit.findViewById(R.id.listView);
        // The list of apps that can be added loads asynchronously, so the test waits for 成绩查询
        // before finding its row.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(list).contains("成绩查询"));
        int row = CircleListJobTest.rowWithText(list, "成绩查询");
        // rowWithText gives an adapter position, but ListView children hold only the visible rows,
        // so the first visible position is subtracted. For example, row 5 with first visible
        // position 3 is child 2.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        edit.findViewById(R.id.navMore).performClick();
        // The edit screen finishes only once the save has returned, so the server is checked after
        // this.
        CircleListJobTest.waitFor(edit::isFinishing);

        // The choice must be stored on the server as app 304 for user 10001.
        assertTrue(saved(server, 10001, 304));
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(tab).contains("成绩查询"));
        // The added app must follow 课程表 in the tab's text, separated by a newline.
        assertTrue(CircleListJobTest.texts(tab), CircleListJobTest.texts(tab).contains("课程表\n成绩查询"));
    }

    @Test
    public void appsTabShowsTheDiscoverPage() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_app).performClick();
        // The apps tab's fragment is added under tag home_tab_3 after the click, so the test waits
        // for it.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_3") != null);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_3");
        assertTrue(tab instanceof DiscoverFragment);
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(tab.getView()).contains("成长档案"));
        String shown = CircleListJobTest.texts(tab.getView());
        // The page must start with its 应用 heading, contain 成长档案 and omit the school-tab app 课程表.
        assertTrue(shown, shown.startsWith("应用\n") && shown.contains("成长档案") && !shown.contains("课程表"));

        // 成长档案 opens its page (the app's Action) in the in-app browser
        View app = BrowseContactBookJobTest.withText(tab.getView(), "成长档案");
        // The label found by text may not be clickable, so the test climbs through its parents to
        // the first view that has a click listener.
        while (!app.hasOnClickListeners())
            app = (View) app.getParent();
        app.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), next.getComponent().getClassName());
        Activity page = JobTestSupport.open(next);
        WebView web = (WebView) BrowseContactBookJobTest.find(page.getWindow().getDecorView(), WebView.class);
        // String.valueOf keeps the check from failing on null before any URL has loaded.
        JobTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http"));
        assertEquals("http://h5.school.example/growth", shadowOf(web).getLastLoadedUrl());
    }

    /** Whether the server keeps the app among the user's saved apps. */
    static boolean saved(StubServer server, long uid, long subAppId) {
        // Only rows with Scope "user" for this uid and app id count; rows with any other scope are
        // ignored. Returns false when nothing matches.
        for (Object o : ContactEndpoints.table(server, "subApps")) {
            JSONObject app = (JSONObject) o;
            if (app.getLongValue("SubAppID") == subAppId && "user".equals(app.getString("Scope")) && app.getLongValue("UID") == uid)
                return true;
        }
        return false;
    }

    /** The home screen's school apps: the index page's 校园 tab (SubAppFragment). */
    static View openSchoolApps(FragmentActivity home) throws InterruptedException {
        // Expects the home screen to have its index fragment under tag home_tab_0. Clicks the tab
        // whose view carries TAB_SCHOOL, waits for the child fragment under tagOf(TAB_SCHOOL), and
        // returns that fragment's view.
        Fragment index = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        index.getView().findViewById(R.id.index_tab_layout).findViewWithTag(IndexFragment.TAB_SCHOOL).performClick();
        JobTestSupport.waitFor(() -> index.getChildFragmentManager().findFragmentByTag(IndexFragment.tagOf(IndexFragment.TAB_SCHOOL)) != null);
        return index.getChildFragmentManager().findFragmentByTag(IndexFragment.tagOf(IndexFragment.TAB_SCHOOL)).getView();
    }
}
