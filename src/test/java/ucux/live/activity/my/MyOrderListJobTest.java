/*
 * Robolectric test of an unpaid WeChat order. With WXAPIFactory's test switch on, buying course
 * 1002 goes through the confirm screen and the 微信支付 choice. WXPayEntryActivity is then built with
 * a success code while the server has no payment, which must give a sync-failure dialog.
 * Confirming that dialog starts MyOrderListActivity from the confirm screen. The test checks the
 * order's title, price and pay button, deletes the order through its confirm dialog, and reopens
 * the list to see that the order stays gone. tearDown turns the switch off before stopping the
 * server.
 */
package ucux.live.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.wxapi.WXPayEntryActivity;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.server.StubServer;

/**
 * A WeChat payment the server has not received leaves an unpaid order; the order list (opened from
 * the payment result) shows it with "支付", and deleting it removes it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The switch is set through a static call, so it is reset here even when the test failed
        // partway.
        WXAPIFactory.setPaidForTest(false);
        JobTestSupport.stopServer(server);
    }

    @Test
    public void unpaidOrderIsListedAndCanBeDeleted() throws Exception {
        JobTestSupport.signIn();
        WXAPIFactory.setPaidForTest(true); // WeChat takes the request ...
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1002, 2011));
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.btn_buy_now) != null);
        detail.findViewById(R.id.btn_buy_now).performClick();
        Activity confirm = JobTestSupport.open(shadowOf(detail).getNextStartedActivity());
        confirm.findViewById(R.id.btn_buy).performClick();
        // The payment choice comes as a dialog; inDialog gives null until the latest dialog holds
        // the text.
        JobTestSupport.waitFor(() -> inDialog("微信支付") != null);
        LiveLinks.pressInDialog("微信支付");
        LiveLinks.idleFor(3000); // WeChat shows its pay screen

        // ... and answers through its result screen; the server has received no payment
        Intent result = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        // Building the result activity with setup runs its handling of the result at once.
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("状态同步失败"));
        assertEquals("状态同步失败:订单未支付", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");

        // The order list is started from the confirm screen, so the confirm screen's shadow holds
        // its intent.
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());
        Activity orders = JobTestSupport.open(next);
        LiveLinks.waitFor(() -> LiveLinks.withText(root(orders), "小学数学思维训练") != null);
        assertNotNull(LiveLinks.withText(root(orders), "¥19.90"));
        View pay = LiveLinks.withText(root(orders), "支付");
        assertNotNull("an unpaid order offers to pay", pay);

        // findViewById returns the first btn_del in the window, which is the single order's
        // button.
        orders.findViewById(R.id.btn_del).performClick();
        assertEquals("确定删除此订单?", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");
        LiveLinks.waitFor(() -> LiveLinks.withText(root(orders), "小学数学思维训练") == null);

        // A freshly opened list checks that the deletion outlasts the screen it was made on.
        Activity reopened = JobTestSupport.open(MyOrderListActivity.newIntent(orders));
        LiveLinks.idleFor(3000);
        assertNull(LiveLinks.withText(root(reopened), "小学数学思维训练"));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Searches only the latest dialog's window for the text; gives null when no dialog has been
     * shown.
     */
    private static View inDialog(String text) {
        return ShadowDialog.getLatestDialog() == null ? null
                : LiveLinks.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
