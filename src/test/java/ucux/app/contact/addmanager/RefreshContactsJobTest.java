/*
 * Signs in, opens the contacts tab and its add hub, and only then changes the class roster
 * directly on the stub server before tapping the refresh entry. After the success dialog, it opens
 * the school and class from the contacts tab. It checks that the student list matches the server's
 * new roster rather than the one loaded at sign-in. The roster changes after sign-in, so only the
 * refresh can bring them to the app.
 */
package ucux.app.contact.addmanager;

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

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The add hub's 刷新通讯录: a student added to the class on the server since the sign-in shows in the
 * class, one removed there is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshContactsJobTest {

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
    public void refreshBringsTheServersMembers() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_contact).performClick();
        // The contacts tab fragment is added asynchronously under the tag home_tab_1; its view is
        // needed both for the navMore button and, later, for the rows.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        tab.findViewById(R.id.navMore).performClick();
        Activity hub = JobTestSupport.open(shadowOf(home).getNextStartedActivity());

        // the class teacher, on another device, adds 刘小华 and removes 李小红 (MID 9004)
        ContactEndpoints.addMember(server, 502, "刘小华", "", "学生");
        // The removal uses the signed-in user's token; gid 502 and mid 9004 are the class and the
        // member named above.
        GroupNotifyJobTest.post(server, "sns/v3/Sns/RemoveGroupMembers?gid=502&mid=9004", server.tokenFor(JobTestSupport.USER_CODE), "");

        hub.findViewById(R.id.refresh_contact_layout).performClick();
        JobTestSupport.waitFor(() -> "通讯录刷新成功".equals(JobTestSupport.dialogText()));
        assertEquals("通讯录刷新成功", JobTestSupport.dialogText());
        // Closing the hub returns to home so the contacts tab's rows can be tapped.
        hub.finish();

        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(tab).contains("示例小学"));
        Activity school = BrowseContactBookJobTest.tapRow(home, tab, "示例小学");
        // The tab label 学生(2) expects two students after the refresh: one added and one kept, with
        // the removed one gone.
        Activity clazz = BrowseContactBookJobTest.openClassTab(school, "学生(2)");
        List<String> students = BrowseContactBookJobTest.rowTexts(clazz.getWindow().getDecorView());
        assertTrue(students.toString(), students.contains("刘小华") && students.contains("张小明"));
        assertTrue(students.toString(), !students.contains("李小红"));
    }
}
