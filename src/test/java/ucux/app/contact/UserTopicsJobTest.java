/*
 * Opens ContactTopicListActivity directly, after signing in, with user id 10002 under extra_data.
 * It checks the listed topics against the server's data: two topic titles must appear and one must
 * not. Tapping a topic must start CircleListDetailActivity carrying that topic's id.
 */
package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.circle.CircleListDetailActivity;
import ucux.server.StubServer;

/**
 * A user's circle topics (ContactTopicListActivity, started with the user's id as nothing links it
 * yet): 李家长's main topics in the rooms the signed-in user may read, with their room; a tap opens the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTopicsJobTest {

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
    public void listAUsersTopicsAndOpenOne() throws Exception {
        JobTestSupport.signIn();
        // extra_data carries the id of the user whose topics are listed.
        Activity topics = JobTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ContactTopicListActivity.class)
                .putExtra("extra_data", 10002L));
        View root = topics.getWindow().getDecorView();
        // Polls until more than two row texts are shown.
        JobTestSupport.waitFor(() -> BrowseContactBookJobTest.rowTexts(root).size() > 2);
        List<String> rows = BrowseContactBookJobTest.rowTexts(root);
        // The checks run on the joined string of all row texts, since each row also shows its
        // room.
        assertTrue(rows.toString(), rows.toString().contains("推荐《小王子》") && rows.toString().contains("运动会需要带水吗")
                && !rows.toString().contains("暑假读书心得"));

        // The row is found by substring because its full text holds more than the title. get()
        // throws if no row matches.
        Activity topic = BrowseContactBookJobTest.tapRow(topics, root,
                rows.stream().filter(t -> t.contains("推荐《小王子》")).findFirst().get());
        assertEquals(CircleListDetailActivity.class, topic.getClass());
        // 40003 is the topic id the test expects the detail screen to receive under the same
        // extra_data key.
        assertEquals(40003L, topic.getIntent().getLongExtra("extra_data", 0));
    }
}
