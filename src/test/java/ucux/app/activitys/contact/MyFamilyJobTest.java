package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.server.StubServer;

/**
 * J4: a parent (李家长, whose phone is on 张小明's parent record) signs in -> contacts tab -> 我的家属: the
 * child with the class and the child's guardians (their phones).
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

    @Test
    public void aParentSeesTheChildAndItsGuardians() throws Exception {
        LoginActivity login = JobTestSupport.submitLogin("lijiazhang", JobTestSupport.PASSWORD);
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        FragmentActivity home = JobTestSupport.open(shadowOf(login).getNextStartedActivity());
        home.findViewById(R.id.home_tab_contact).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null
                && BrowseContactBookJobTest.rowTexts(home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()).contains("我的家属"));
        Activity family = BrowseContactBookJobTest.tapRow(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView(), "我的家属");
        assertEquals(ContactFamilyActivity.class, family.getClass());

        View root = family.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("张小明"));
        List<String> rows = BrowseContactBookJobTest.rowTexts(root);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("张小明", "一年级(1)班", "13900000002")) && !rows.contains("李小红"));
    }
}
