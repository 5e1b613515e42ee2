/*
 * Goes through the add-circle screen: first the listed categories and rooms, then a search by room
 * number, then an application for a new room. The create form refuses to submit without a
 * category. The category and join-policy screens are opened from the form, and their results are
 * handed back by hand because Robolectric does not deliver them. The stored application on the
 * stub server is then checked field by field, including the invite code the policy screen
 * produced.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.views.widgets.SearchView;
import ucux.server.ContactEndpoints;
import ucux.server.StubServer;

/**
 * The circles tab's 添加圈子 lists the categories with the public rooms not yet followed;
 * the room number finds a room; 申请创建 sends a new room with a category and a join policy
 * (invite code) chosen on their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJoinJobTest {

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
    public void findsByCategoryAndNumberAndAppliesForANewCircle() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_circle).performClick();
        // The add button belongs to the circles tab's content, which exists only after the tab
        // switch is handled, so the test waits for the view first.
        CircleListJobTest.waitFor(() -> home.findViewById(R.id.add_circle_tv) != null);
        home.findViewById(R.id.add_circle_tv).performClick();
        Activity join = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(CircleJoinActivity.class, join.getClass());
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(join.getWindow().getDecorView()).contains("亲子阅读"));
        String shown = CircleListJobTest.texts(join.getWindow().getDecorView());
        // Category names each appear as a line of their own, and the listing must not contain
        // 一年级(1)班家长圈.
        assertTrue(shown, shown.contains("亲子\n") && shown.contains("学习\n") && !shown.contains("一年级(1)班家长圈"));

        SearchView search = (SearchView) join.findViewById(R.id.search_view);
        search.setText("60002");
        // The search button's id comes from the SearchView itself, so the click reaches the button
        // that view created.
        join.findViewById(search.getSearchBtnId()).performClick();
        Activity found = JobTestSupport.open(shadowOf(join).getNextStartedActivity());
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(found.getWindow().getDecorView()).contains("亲子阅读"));
        // Searching for number 60002 must return exactly one room.
        assertEquals(1, ((ListView) found.findViewById(R.id.list_view)).getAdapter().getCount());

        join.findViewById(R.id.navMore).performClick();
        Activity create = JobTestSupport.open(shadowOf(join).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.name_edit)).setText("二年级家长圈");
        create.findViewById(R.id.navMore).performClick();
        // The first submit, with only a name, must be refused with a toast asking for a category.
        assertEquals("请选择圈子分类", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.tags_text).performClick();
        Intent pickTags = shadowOf(create).getNextStartedActivity();
        Activity tags = JobTestSupport.open(pickTags);
        ListView tagList = (ListView) tags.findViewById(R.id.list_view);
        // The category picker must offer exactly two entries.
        assertEquals(2, tagList.getAdapter().getCount());
        tagList.performItemClick(tagList.getChildAt(1), 1, 1); // 学习
        tags.findViewById(R.id.navMore).performClick();
        // The picker's result intent is delivered to the form with RESULT_OK, as a finished picker
        // would return it.
        shadowOf(create).receiveResult(pickTags, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

        create.findViewById(R.id.join_type_text).performClick();
        Intent pickPolicy = shadowOf(create).getNextStartedActivity();
        Activity policy = JobTestSupport.open(pickPolicy);
        ((RadioGroup) policy.findViewById(R.id.type_group)).check(R.id.code_rb);
        policy.findViewById(R.id.navMore).performClick();
        shadowOf(create).receiveResult(pickPolicy, Activity.RESULT_OK, shadowOf(policy).getResultIntent());
        // The invite code is taken from the policy result's extra_string extra, so the stored
        // application can be compared with the code the app made.
        String invCode = shadowOf(policy).getResultIntent().getStringExtra("extra_string");

        create.findViewById(R.id.navMore).performClick();
        CircleListJobTest.waitFor(() -> JobTestSupport.dialogText().contains("申请已提交"));
        // The first entry of the server's roomApplies table must be the application just sent.
        JSONObject apply = (JSONObject) ContactEndpoints.table(server, "roomApplies").get(0);
        assertEquals("二年级家长圈", apply.getString("Name"));
        // TagIDs must hold only id 2, the category picked at index 1.
        assertEquals(Arrays.asList(2), apply.getJSONArray("TagIDs"));
        // The invite-code choice must arrive on the server as FollowPolicy 2.
        assertEquals(2, apply.getIntValue("FollowPolicy"));
        assertEquals(invCode, apply.getString("InvCode"));
    }
}
