/*
 * Makes two other users follow a public room through the stub server's ApplyFollow endpoint, each
 * request carrying that user's own token. It then signs in through JobTestSupport and walks from
 * the circles tab to the room, then to the room's card, then to its followers screen. The
 * followers screen must list exactly the two names, in the asserted order.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.server.StubServer;

/** 李家长 and 赵老师 follow the public circle 亲子阅读; 王老师 opens it from the circles tab, its card and 关注者, which lists them. */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowedListJobTest {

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
    public void followersOfACircleAreListed() throws Exception {
        // Follows are posted directly to the server before sign-in, so the follower list already
        // holds both users when the screen loads. The invCode parameter and the body are empty.
        GroupNotifyJobTest.post(server, "fblog/v3/FBlog/ApplyFollow?roomID=602&invCode=", server.tokenFor("lijiazhang"), "");
        GroupNotifyJobTest.post(server, "fblog/v3/FBlog/ApplyFollow?roomID=602&invCode=", server.tokenFor("zhaolaoshi"), "");
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_circle).performClick();
        // The tab lists the room only after loading. rowWithText throws AssertionError when no
        // visible child shows the text, so the wait has to come first.
        CircleListJobTest.waitFor(() -> CircleListJobTest.texts(home.getWindow().getDecorView()).contains("亲子阅读"));
        ListView rooms = ((StickyListHeadersListView) home.findViewById(R.id.mListV)).getWrappedList();
        int row = CircleListJobTest.rowWithText(rooms, "亲子阅读");
        // The adapter position is turned back into a child index by subtracting the first visible
        // position.
        rooms.performItemClick(rooms.getChildAt(row - rooms.getFirstVisiblePosition()), row, rooms.getItemIdAtPosition(row));
        // Unlike openClassCircle, this opens the next started activity without checking its class.
        Activity circle = JobTestSupport.open(shadowOf(home).getNextStartedActivity());

        // The room's header tile opens the card screen, whose followers entry is clicked next.
        circle.findViewById(R.id.img2TextRLot).performClick();
        Activity card = JobTestSupport.open(shadowOf(circle).getNextStartedActivity());
        card.findViewById(R.id.room_followers).performClick();
        Activity followers = JobTestSupport.open(shadowOf(card).getNextStartedActivity());
        // The wait ends as soon as any row appears, and the exact list comparison follows, so an
        // incomplete list fails instead of waiting longer.
        JobTestSupport.waitFor(() -> !BrowseContactBookJobTest.rowTexts(followers.getWindow().getDecorView()).isEmpty());
        assertEquals(Arrays.asList("李家长", "赵老师"), BrowseContactBookJobTest.rowTexts(followers.getWindow().getDecorView()));
    }
}
