/*
 * Signs in and opens the circles tab, whose banner stays hidden while there is no circle ad. The
 * test publishes an ad on the server with a push command, then runs PushScheduleService once so
 * the app polls and fetches it. It waits until the banner shows a 500x200 picture and checks that
 * the AD tagged on that page is the published one. Both tests share one helper and differ only in
 * the push command.
 */
package ucux.app.v4.activitys.home.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import self.lucio.component.ui.widgets.AutoScrollViewPager;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.circle.CircleListJobTest;
import ucux.app.push.PushScheduleService;
import ucux.entity.common.AD;
import ucux.enums.ADType;
import ucux.enums.PushCmd;
import ucux.server.CommonEndpoints;
import ucux.server.StubServer;

/**
 * The server publishes a circle ad and queues RefreshAD or GetAD; after the push poll
 * (AD/GetADListByType for each place, or AD/GetADByID for the named ad) the circles tab's banner shows the ad's picture from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAdJobTest {

    /**
     * Holds the ads and the queued push commands that PushScheduleService polls.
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
    public void refreshAdPushShowsTheCircleTopAd() throws Exception {
        // RefreshAD makes the app fetch the ad list for each place.
        showsTheAdAfterThePush(PushCmd.RefreshAD.getValue());
    }

    /** The GetAD push names the new ad, which the app fetches alone (AD/GetADByID). */
    @Test
    public void getAdPushShowsTheCircleTopAd() throws Exception {
        showsTheAdAfterThePush(PushCmd.GetAD.getValue());
    }

    /**
     * The pushCmd value is handed to publishAd, which queues it with the new ad.
     */
    private void showsTheAdAfterThePush(int pushCmd) throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_circle).performClick();
        View root = home.getWindow().getDecorView();
        // Waits for the class circle to be listed, so the banner's first state is read after the
        // tab has loaded.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(root).contains("一年级(1)班家长圈"));
        AutoScrollViewPager banner = (AutoScrollViewPager) BrowseContactBookJobTest.find(root, AutoScrollViewPager.class);
        // Before any circle ad exists, the banner is GONE.
        assertEquals(View.GONE, banner.getVisibility());

        // publishAd returns the new ad's id, which is compared later with the AD tagged on the
        // banner page.
        long adId = CommonEndpoints.publishAd(server, ADType.FBlogTop.getValue(), "亲子运动会报名开始啦", pushCmd);
        // One start of the service performs a single push poll, which picks up the queued command.
        Robolectric.buildService(PushScheduleService.class, new Intent(RuntimeEnvironment.getApplication(), PushScheduleService.class))
                .create().startCommand(0, 1);
        // A child view alone isn't enough; the wait continues until its drawable is decoded at the
        // picture's 500 px width.
        CircleListJobTest.waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth() == 500);

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getAdapter().getCount()); // the home's UXTop ad is not a circle ad
        ImageView page = (ImageView) banner.getChildAt(0);
        // Each banner page carries its AD under R.id.tag_data, so the shown ad can be checked by
        // id and title.
        AD shown = (AD) page.getTag(R.id.tag_data);
        assertEquals(adId, shown.getADID());
        assertEquals("亲子运动会报名开始啦", shown.getTitle());
        assertEquals("500x200", page.getDrawable().getIntrinsicWidth() + "x" + page.getDrawable().getIntrinsicHeight());
    }
}
