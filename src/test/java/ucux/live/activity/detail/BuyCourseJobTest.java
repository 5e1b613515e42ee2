/*
 * Walks the purchase of course 1002/2011 from its detail page through PaymentConfirmActivity to
 * the pay-method dialog and picks 微信支付, which ends in a refusal toast. Each next screen is opened
 * from the intent its predecessor started. Reopening the detail afterwards shows 立即购买 again, so
 * the failed payment left the course unbought on the server.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.live.LiveLinks.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** Buy a charged course with WeChat pay; WeChat (a stand-in) can't pay here, so the course stays unbought. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseJobTest {

    /**
     * A new stub server is started before each test and stopped after it.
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
    public void buyingShowsTheCourseAndItsPriceButWeChatCannotPay() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1002, 2011));
        // The bottom bar exists only after the detail has loaded; the price is then read under the
        // cny tag's parent.
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.btn_buy_now) != null);
        // the price beside the cny tag in the bottom bar (the related-course cells have prices too)
        assertEquals("19.90", text((View) detail.findViewById(R.id.iv_cny_tag).getParent(), R.id.tv_price));
        assertEquals("立即购买", text(detail, R.id.btn_buy_now));

        detail.findViewById(R.id.btn_buy_now).performClick();
        // The click records the started intent; opening it brings up the confirm screen.
        Intent next = shadowOf(detail).getNextStartedActivity();
        Activity confirm = JobTestSupport.open(next);
        assertEquals(PaymentConfirmActivity.class, confirm.getClass());
        // The confirm screen repeats the course's name, lecturer label and the 19.90 price shown
        // on the detail.
        assertEquals("小学数学思维训练", text(confirm, R.id.tv_name));
        assertEquals("主讲:刘老师", text(confirm, R.id.tv_autor));
        assertEquals("19.90", text(confirm, R.id.tv_price_bottom));

        confirm.findViewById(R.id.btn_buy).performClick();
        // Waits until the latest dialog holds the 微信支付 option; a dialog without it does not end
        // the wait.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && LiveLinks.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信支付") != null);
        LiveLinks.pressInDialog("微信支付");
        // The toast is compared in full, punctuation included.
        String refused = "无法进行支付,请检查是否安装微信或已登陆微信.";
        JobTestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // A freshly opened detail reflects the server's state, not the previous screen's.
        Activity again = LiveLinks.open(CourseDetailActivity.getNewIntent(1002, 2011));
        JobTestSupport.waitFor(() -> again.findViewById(R.id.btn_buy_now) != null);
        assertEquals("立即购买", text(again, R.id.btn_buy_now));
    }
}
