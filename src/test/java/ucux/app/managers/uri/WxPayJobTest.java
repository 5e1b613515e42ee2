package ucux.app.managers.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.wxapi.WXPayEntryActivity;
import ucux.live.api.LiveApi;
import ucux.server.StubServer;

/**
 * ucux://pay?uxpayid= fetches the order's signed pay request from the server; a WeChat order
 * (PayType 1) goes to WeChat, any other pay type is refused. The order is one the user placed for a
 * paid course (seed course 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
        // The paid flag is static and is reset so later tests start unpaid.
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void payLinkRefusesOtherPayTypesAndHandsWeChatOrdersToWeChat() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());

        // The order is placed with pay type 2; its returned id becomes the uxpayid.
        UriResolver.INSTANCE.resolver(home, "ucux://pay?uxpayid=" + LiveApi.addOrderAsync(1002, 2).toBlocking().first());
        // The refusal names the order's pay type.
        JobTestSupport.waitFor(() -> ShadowToast.showedToast("暂不支持此种支付方式:2"));
        assertTrue(ShadowToast.showedToast("暂不支持此种支付方式:2"));

        // WeChat is not installed on this device
        UriResolver.INSTANCE.resolver(home, "ucux://pay?uxpayid=" + LiveApi.addOrderAsync(1002, 1).toBlocking().first());
        // Both toasts are shown: first the not-installed one, then this one, which is the latest.
        JobTestSupport.waitFor(() -> ShadowToast.showedToast("无法进行支付,请检查是否安装微信或已登陆微信."));
        assertTrue(ShadowToast.showedToast("手机未安装微信"));
        assertEquals("无法进行支付,请检查是否安装微信或已登陆微信.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatsPaidAnswerIsShown() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        WXAPIFactory.setPaidForTest(true);

        UriResolver.INSTANCE.resolver(home, "ucux://pay?uxpayid=" + LiveApi.addOrderAsync(1002, 1).toBlocking().first());
        // The not-installed toast shows the request reached the WeChat call.
        JobTestSupport.waitFor(() -> ShadowToast.showedToast("手机未安装微信"));
        assertTrue("the pay request did not reach WeChat", ShadowToast.showedToast("手机未安装微信"));

        // WeChat answers "paid" (error code 0) through the app's pay-result screen
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0)).setup();
        assertEquals("支付成功.", ShadowToast.getTextOfLatestToast());
    }
}
