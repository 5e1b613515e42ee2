/*
 * Searches subscription accounts from the add hub and opens one. The keyword typed on the join
 * screen carries over to a results screen, which must list only the matching account. On that
 * screen a blank keyword is refused with a toast, and tapping the found row opens the account's
 * page, which shows its name.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.app.views.widgets.SearchView;
import ucux.server.StubServer;

/**
 * Add hub -> 订阅号 -> search "课堂": 成长课堂 is found (an empty keyword is refused) -> its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FindOfficialAccountJobTest {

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
    public void findAnAccountByKeyword() throws Exception {
        JoinMPActivity join = AcceptFriendRequestJobTest.clickThrough(AcceptFriendRequestJobTest.openAddHub(), R.id.subscription_layout);
        // The SearchView is a composite widget, so the test finds its inner EditText and writes to
        // it directly.
        SearchView search = (SearchView) BrowseContactBookJobTest.find(join.getWindow().getDecorView(), SearchView.class);
        ((EditText) BrowseContactBookJobTest.find(search, EditText.class)).setText("课堂");
        search.findViewById(search.getSearchBtnId()).performClick();
        // The search button starts the results activity, opened from Robolectric's record of
        // started activities.
        Activity found = JobTestSupport.open(shadowOf(join).getNextStartedActivity());
        View root = found.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).contains("成长课堂"));
        // 示例小学公众号 must be absent, so the results must be filtered by the keyword.
        assertTrue(BrowseContactBookJobTest.rowTexts(root).toString(), BrowseContactBookJobTest.rowTexts(root).contains("成长课堂")
                && !BrowseContactBookJobTest.rowTexts(root).contains("示例小学公众号"));

        ((EditText) found.findViewById(R.id.et_keyword)).setText(" ");
        found.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入订阅号名称或号码", ShadowToast.getTextOfLatestToast());

        // The rows from the 课堂 search are still listed after the refused search, so 成长课堂 can be
        // tapped.
        Activity page = BrowseContactBookJobTest.tapRow(found, root, "成长课堂");
        assertEquals(SubscriptionAttributeActivity.class, page.getClass());
        assertEquals("成长课堂", ((TextView) page.findViewById(R.id.tv_subscri_name)).getText().toString());
    }
}
