/*
 * One test checks the recommend row's share dialog, which is filled from the server, and then
 * signs out. The other test favourites a notice in group 502's list and finds it under the Me
 * tab's collect row. It then clears the favourite again from the same list row. openMineTab is
 * package-private and static, and ChangePasswordJobTest reuses it. It returns the tab fragment's
 * root view, whose context is the home activity.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.info.content.InfoDetailJobTest;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.app.views.share.ShareDialog;
import ucux.frame.api.UserApi;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/** The Me tab recommends the app (a share of the server's page) and signs out (the server drops the token). */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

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
     * Signs in, opens home and switches to the Me tab. The fragment tagged "home_tab_4" is added
     * asynchronously, so the helper waits for it before returning its view.
     */
    static View openMineTab() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_4") != null);
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_4").getView();
    }

    @Test
    public void recommendSharesTheServersPageAndExitSignsOut() throws Exception {
        View mine = openMineTab();
        mine.findViewById(R.id.tj_fri_layout).performClick();
        // The share dialog appears only after the server's share data arrives.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("王老师邀请您使用校园通", share.getShareConfig().baseContent.getTitle());
        assertEquals("http://app.school.example/download", share.getShareConfig().targetUrl);
        share.dismiss();

        assertEquals(1, server.issuedTokenCount());
        mine.findViewById(R.id.exit_layout).performClick();
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("您确定退出程序"));
        BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Both conditions are needed: the server drops the token and the app starts the sign-in
        // screen, and the two may finish in either order.
        JobTestSupport.waitFor(() -> server.issuedTokenCount() == 0
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(0, server.issuedTokenCount());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!AppDataCache.instance().isLogin());
    }

    /** 我的收藏: a notice's 收藏 in the group's list is kept by the server and listed under 我 → 收藏; un-收藏 drops it. */
    @Test
    public void aFavouriteNoticeIsListedUnderCollect() throws Exception {
        View mine = openMineTab();
        // InfoListJobTest.resolve makes the intent for group 502 explicit so JobTestSupport.open
        // can build the screen.
        android.app.Activity list = JobTestSupport.open(InfoListJobTest.resolve(InfoListActivity.newIntent(502)));
        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.recycler);
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(recycler).contains("背诵第三课古诗。"));
        View fav = InfoDetailJobTest.rowWithText(recycler, "背诵第三课古诗。").findViewById(R.id.fav_check);
        fav.performClick();
        // The favourite is confirmed through the app's own API, reading the first page of up to 20
        // items from offset 0 and blocking until it arrives.
        JobTestSupport.waitFor(() -> UserApi.getUserFavoritesAsync(0, 20).toBlocking().first().size() == 1);

        mine.findViewById(R.id.myCollectTxt).performClick();
        // The collect row's click is recorded on the home activity, which is the tab view's
        // context.
        android.app.Activity favorites = JobTestSupport.open(shadowOf((android.app.Activity) mine.getContext()).getNextStartedActivity());
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(favorites.getWindow().getDecorView()).contains("背诵第三课古诗。"));
        String shown = InfoListJobTest.texts(favorites.getWindow().getDecorView());
        // The favourites screen shows the author's name on the line above the notice text.
        assertTrue(shown, shown.contains("王老师\n背诵第三课古诗。"));

        // The same check view in the still-open list is clicked again to undo the favourite, and
        // the server's list must then be empty.
        fav.performClick();
        JobTestSupport.waitFor(() -> UserApi.getUserFavoritesAsync(0, 20).toBlocking().first().isEmpty());
        assertTrue(UserApi.getUserFavoritesAsync(0, 20).toBlocking().first().isEmpty());
    }
}
