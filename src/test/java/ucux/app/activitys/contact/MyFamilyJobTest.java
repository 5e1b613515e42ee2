/*
 * Signs in as a parent account and opens 我的家属 from the contacts tab, then checks the family screen
 * against a fresh stub server. openFamily is the shared path for both tests: log in, wait for the
 * home screen, switch to the contacts tab, wait for its fragment to list 我的家属, then tap it. The
 * delete test first seeds the server with direct requests made as the class teacher. It then
 * removes the added guardian through the long-press menu and checks both the screen and the
 * server's members table.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * A parent (李家长, whose phone is on 张小明's parent record) signs in -> contacts tab -> 我的家属: the
 * child with the class and the child's guardians (their phones); deleting a guardian.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** 李家长 (whose phone is on 张小明's parent record) signs in -> contacts tab -> 我的家属 */
    private static Activity openFamily() throws Exception {
        // Signs in with the shared test password; the home screen intent appears only after
        // sign-in completes, so peekNextStartedActivity is polled because it reads the intent
        // without taking it.
        LoginActivity login = JobTestSupport.submitLogin("lijiazhang", JobTestSupport.PASSWORD);
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        FragmentActivity home = JobTestSupport.open(shadowOf(login).getNextStartedActivity());
        home.findViewById(R.id.home_tab_contact).performClick();
        // The contacts fragment tagged home_tab_1 is added and filled later, so both the fragment
        // and its 我的家属 row must exist before the tap.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("我的家属"));
        Activity family = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "我的家属");
        // If the row opens any other screen, the test fails here instead of on a later lookup.
        assertEquals(ContactFamilyActivity.class, family.getClass());
        return family;
    }

    @Test
    public void aParentSeesTheChildAndItsGuardians() throws Exception {
        Activity family = openFamily();
        View root = family.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("张小明"));
        List<String> rows = BrowseContactBookJobTest.rowTexts(root);
        // The rows must include the child, its class and the existing guardian's phone, and must
        // not include 李小红.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("张小明", "一年级(1)班", "13900000002")) && !rows.contains("李小红"));
    }

    /** The parent long-presses the child's other guardian -> 删除家属 -> 确定: the row goes, and her record on the server. */
    @Test
    public void aParentDeletesTheChildsOtherGuardian() throws Exception {
        // the class teacher (his record related to him, as his sign-in does) has added 张小明's mother as a guardian
        String teacher = server.tokenFor("wanglaoshi");
        GroupNotifyJobTest.post(server, "sns/v3/Sns/RelateUserMembers", teacher, "");
        // Class 502 and student 9002 are set in the query, and the title is percent-encoded there,
        // as a URL query requires.
        GroupNotifyJobTest.post(server, "sns/v3/Sns/AddParent?gid=502&mid=9002&tel=13500000005&title=%E5%A6%88%E5%A6%88", teacher, "");
        Activity family = openFamily();
        View root = family.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("13500000005"));
        View row = BrowseContactBookJobTest.withText(root, "13500000005");
        // The row text is nested several views deep, so the loop climbs to the view whose parent
        // is a ListView, which is the guardians list that takes the long press.
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        ListView parents = (ListView) row.getParent(); // the child's guardians
        int i = parents.getPositionForView(row);
        // The adapter position is passed as both position and id.
        parents.getOnItemLongClickListener().onItemLongClick(parents, row, i, i);
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除家属") != null);
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除家属").performClick();
        // The deletion must first ask for confirmation in a dialog whose text begins with the
        // child's name.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("确定删除张小明"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        JobTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> rows = BrowseContactBookJobTest.rowTexts(root);
        // The original guardian's phone stays and the deleted one is gone, and no server member
        // may still carry the deleted phone.
        assertTrue(rows.toString(), rows.contains("13900000002") && !rows.contains("13500000005"));
        for (Object o : ContactEndpoints.table(server, "members"))
            assertFalse(o.toString(), "13500000005".equals(((JSONObject) o).getString("Tel")));
    }
}
