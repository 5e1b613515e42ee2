/*
 * Exercises the shipping-address screens reached from the Me tab, against a stub server that is
 * started for each test and stopped after it. openAddresses signs in, opens the account row, then
 * the address list, and waits until the adapter has more than one row, meaning at least one
 * address above the add footer. Forms are filled field by field, and the region is chosen through
 * pickRegion, which drives the region picker and hands its result back by hand. Each save or
 * delete is checked both in the list and in the server's userAddresses table.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** Me tab -> 个人信息 -> 收货地址: the list, 新增 (empty form refused; the region from the server's regions), edit and delete, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /** Signs in, opens the Me tab and clicks one of its rows; returns the screen it opens. */
    public static <T extends Activity> T openFromMe(int rowId) throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        // The tab's fragment appears later than the click, so its view is looked up only once a
        // fragment tagged home_tab_4 exists.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_4") != null);
        home.getSupportFragmentManager().findFragmentByTag("home_tab_4").getView().findViewById(rowId).performClick();
        // The cast to T is unchecked, so a wrong screen type fails at the caller's assignment.
        return JobTestSupport.open(shadowOf(home).getNextStartedActivity());
    }

    /** Clicks a view and opens the screen it starts. */
    public static <T extends Activity> T next(Activity from, View click) throws Exception {
        click.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return JobTestSupport.open(intent);
    }

    /** The first view under v (v included) that p accepts, or null. */
    public static View find(View v, java.util.function.Predicate<View> p) {
        // Searches depth first, testing a parent before its children and the children in index
        // order, so the first match in that order is returned.
        if (p.test(v))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), p);
                if (f != null)
                    return f;
            }
        return null;
    }

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // Joins the row's title and subtitle with a bar; both views must exist in the row.
        return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_sub_title)).getText();
    }

    /** Taps the form's region row and picks the places, one level after another. */
    private static void pickRegion(MineAddressChangeActivity form, String... places) throws Exception {
        form.findViewById(R.id.areaRlot).performClick();
        // The picker is started for a result, so its intent comes from the for-result queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The region screen is built from that intent and taken through its setup lifecycle here.
        Activity region = org.robolectric.Robolectric.buildActivity(ucux.app.activitys.SelectRegionActivity.class, pick.intent).setup().get();
        ListView regions = (ListView) find(region.getWindow().getDecorView(), v -> v instanceof ListView);
        for (String place : places) {
            // Each level loads after the previous click, so the place's position is awaited before
            // clicking; ProfileJobTest.position is negative while the place is absent.
            JobTestSupport.waitFor(() -> ProfileJobTest.position(regions, place) >= 0);
            int i = ProfileJobTest.position(regions, place);
            regions.performItemClick(regions.getAdapter().getView(i, null, regions), i, i);
        }
        // The form gets the chosen region only through this hand-delivered result.
        shadowOf(form).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /** Me -> 个人信息 -> 收货地址, its list loaded. */
    private static MineAddressActivity openAddresses() throws Exception {
        MineManagerActivity manager = openFromMe(R.id.accRLot);
        MineAddressActivity addresses = next(manager, manager.findViewById(R.id.addressLayout));
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        // More than one row means at least one stored address besides the add footer.
        JobTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        return addresses;
    }

    @Test
    public void listEditAndDeleteAnAddress() throws Exception {
        MineAddressActivity addresses = openAddresses();
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        assertTrue(row(list, 0), row(list, 0).contains("学府路1号示例小学"));

        // + 新增收货地址 with an empty form
        MineAddressChangeActivity add = next(addresses, list.findViewById(R.id.addRlot));
        add.findViewById(R.id.saveBtn).performClick();
        // Saving the empty form shows a dialog about the missing consignee and leaves the form
        // open.
        assertEquals("收货人不能为空", JobTestSupport.dialogText());
        ((EditText) add.findViewById(R.id.nameETxt)).setText("张小明家长");
        ((EditText) add.findViewById(R.id.mobileETxt)).setText("13900000002");
        ((EditText) add.findViewById(R.id.addrETxt)).setText("天河路100号");
        ((EditText) add.findViewById(R.id.postCodeET)).setText("510000");
        pickRegion(add, "广东省", "广州市", "天河区");
        add.findViewById(R.id.saveBtn).performClick();
        // Saving finishes the form, and the new address shows as row 1, after the existing one at
        // row 0.
        JobTestSupport.waitFor(add::isFinishing);
        assertTrue(row(list, 1), row(list, 1).contains("天河路100号"));
        JSONObject added = (JSONObject) UserEndpoints.table(server, "userAddresses").get(1);
        // The server keeps the id of the last level picked.
        assertEquals(440106, added.getLongValue("RID"));
        assertEquals("张小明家长", added.getString("Name"));

        // edit the first address
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clicking row 0 opens the same form for that address.
        MineAddressChangeActivity edit = JobTestSupport.open(shadowOf(addresses).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.addrETxt)).setText("学府路2号");
        edit.findViewById(R.id.saveBtn).performClick();
        JobTestSupport.waitFor(edit::isFinishing);
        assertTrue(row(list, 0), row(list, 0).contains("学府路2号"));
        JSONArray rows = UserEndpoints.table(server, "userAddresses");
        assertEquals("学府路2号", ((JSONObject) rows.get(0)).getString("Addr"));

        // delete it
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MineAddressChangeActivity del = JobTestSupport.open(shadowOf(addresses).getNextStartedActivity());
        del.findViewById(R.id.delBtn).performClick();
        JobTestSupport.waitFor(del::isFinishing);
        // One server row is left, the address added above, now that the edited first address is
        // gone.
        assertEquals(1, UserEndpoints.table(server, "userAddresses").size());
        assertEquals(2, list.getAdapter().getCount()); // the added address and the 新增 footer
    }

    @Test
    public void anotherRegionPickedForAnAddressIsSavedWithItsId() throws Exception {
        MineAddressActivity addresses = openAddresses();
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MineAddressChangeActivity edit = JobTestSupport.open(shadowOf(addresses).getNextStartedActivity());
        pickRegion(edit, "广东省", "广州市", "天河区");
        edit.findViewById(R.id.saveBtn).performClick();
        JobTestSupport.waitFor(edit::isFinishing);
        JSONObject saved = (JSONObject) UserEndpoints.table(server, "userAddresses").get(0);
        // Only the region changed; its name must include the picked district, and its id must
        // match the one the new address got.
        assertTrue(saved.getString("RName"), saved.getString("RName").contains("天河区"));
        assertEquals(440106, saved.getLongValue("RID"));
    }
}
