/*
 * Drives the class-member screens end to end against a stub server that is started before each
 * test and stopped after it. It then checks each change in three places: the server's members
 * table, the screen that made the change and the class list behind it. One test adds a teacher
 * through the hand-entry form and renames him from his card. The other sets a relation on a parent
 * record that had none. serverMember finds records by phone number, so every server assertion
 * depends on the phone that was typed or seeded.
 */
package ucux.app.activitys.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * The class teacher, on the class list: "+" -> by hand -> 教师, name, subject, (no phone: asked for
 * one) phone -> 完成: the member is on the server and in the list; its card -> 编辑 -> a new name
 * -> 完成: the server, the card and the list show it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditClassMemberJobTest {

    /**
     * Each test gets a new server in setUp and loses it in tearDown, so a member added by one test
     * is never seen by the next.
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
     * Scans the members table in order and returns the first record whose Tel equals the phone, or
     * null when none matches; a null result makes the caller's getString throw instead of failing
     * an assertion.
     */
    private static JSONObject serverMember(StubServer server, String tel) {
        for (Object o : ContactEndpoints.table(server, "members"))
            if (tel.equals(((JSONObject) o).getString("Tel")))
                return (JSONObject) o;
        return null;
    }

    @Test
    public void addAMemberThenChangeItsName() throws Exception {
        // The tab label includes the count, so "教师(1)" only matches while the class has exactly
        // one teacher before the add.
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "教师(1)");
        View root = clazz.getWindow().getDecorView();
        clazz.findViewById(R.id.lot_add_member).performClick();
        // getNextStartedActivity takes the intent the click queued; Robolectric does not start
        // that activity by itself, so the test opens it here.
        Activity add = JobTestSupport.open(shadowOf(clazz).getNextStartedActivity());
        add.findViewById(R.id.tv_add_by_hand).performClick();
        Activity form = JobTestSupport.open(shadowOf(add).getNextStartedActivity());
        form.findViewById(R.id.rb_teacher).performClick();
        ((EditText) form.findViewById(R.id.et_name)).setText("刘老师");
        ((EditText) form.findViewById(R.id.et_title)).setText("数学");
        // The first submit is made with the phone still empty, and the form must refuse it with a
        // toast; the phone is typed only after this check.
        form.findViewById(R.id.navMore).performClick();
        assertEquals("手机号不能为空.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_tel)).setText("13600000006");
        form.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("添加成功。"));
        // The teacher radio button must reach the server as the member type "教师".
        assertEquals("教师", serverMember(server, "13600000006").getString("MType"));
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("刘老师"));
        // The failure message is the list of row texts, so a failed run shows what the list
        // actually held.
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("刘老师"));

        Activity card = BrowseContactBookJobTest.tapRow(clazz, root, "刘老师");
        TextView edit = (TextView) card.findViewById(R.id.navMore);
        // The card's nav button only reads 编辑 once the card has loaded; a click before that would
        // reach the button in another role.
        JobTestSupport.waitFor(() -> "编辑".contentEquals(edit.getText()));
        edit.performClick();
        Intent modifyIntent = shadowOf(card).getNextStartedActivity();
        Activity modify = JobTestSupport.open(modifyIntent);
        ((EditText) modify.findViewById(R.id.cet_title_name)).setText("刘明老师");
        modify.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("修改成功"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Robolectric does not pass results between activities, so the edit screen's result code
        // and intent are handed to the card here; without this the card keeps the old name and the
        // assertion on tv_name fails.
        shadowOf(card).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        assertEquals("刘明老师", serverMember(server, "13600000006").getString("Name"));
        assertEquals("刘明老师", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("刘明老师"));
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("刘明老师"));
    }

    /** a parent's card: a relation given to a member that had none is saved (Sns/SetMemberInfo) */
    @Test
    public void giveATitleToAMemberThatHadNone() throws Exception {
        Activity clazz = BrowseContactBookJobTest.openClassTab(BrowseContactBookJobTest.openSchool(), "家长(1)");
        Activity card = BrowseContactBookJobTest.tapRow(clazz, clazz.getWindow().getDecorView(), "张小明家长");
        TextView edit = (TextView) card.findViewById(R.id.navMore);
        JobTestSupport.waitFor(() -> "编辑".contentEquals(edit.getText()));
        edit.performClick();
        Activity modify = JobTestSupport.open(shadowOf(card).getNextStartedActivity());
        ((EditText) modify.findViewById(R.id.cet_duty)).setText("爸爸");
        modify.findViewById(R.id.navMore).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().equals("修改成功"));
        // 13900000002 is the phone on the record shown as 张小明家长, and the relation typed into
        // cet_duty must be stored as its Title.
        assertEquals("爸爸", serverMember(server, "13900000002").getString("Title"));
    }
}
