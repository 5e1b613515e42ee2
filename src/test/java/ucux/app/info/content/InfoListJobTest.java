package ucux.app.info.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.server.StubServer;

/**
 * The message tab's Info session opens InfoListActivity.newIntent(gid) (ucux://info/home?gid=);
 * the screen pages the group's notices and homework from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoListJobTest {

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
    public void showsTheGroupsNoticesAndHomeworkFromTheServer() throws Exception {
        JobTestSupport.signIn();
        // newIntent builds an implicit intent; resolve turns it into one that names the activity,
        // so it can be opened here.
        Activity list = JobTestSupport.open(resolve(InfoListActivity.newIntent(502)));

        JobTestSupport.waitFor(() -> texts(list.getWindow().getDecorView()).contains("背诵第三课古诗。"));
        // newest first: the homework, then (scrolled down) the notice; one header row above them
        String shown = texts(list.getWindow().getDecorView());
        // texts ends each TextView with a newline, so a tag and its content in consecutive views
        // read as "作业\n背诵第三课古诗。".
        assertTrue(shown, shown.contains("作业\n背诵第三课古诗。"));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        // One header row plus two infos make three adapter items.
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The notice row is not laid out until the list is scrolled to it.
        recycler.scrollToPosition(2);
        JobTestSupport.waitFor(() -> texts(recycler).contains("明天上午九点开家长会，请准时参加。"));
        assertTrue(texts(recycler), texts(recycler).contains("明天上午九点开家长会，请准时参加。"));
    }

    @Test
    public void likeAndFavouriteAreKeptByTheServer() throws Exception {
        JobTestSupport.signIn();
        Activity list = JobTestSupport.open(resolve(InfoListActivity.newIntent(502)));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        JobTestSupport.waitFor(() -> texts(recycler).contains("背诵第三课古诗。"));
        // The row view is kept and reused; its zan check later shows the new praise count.
        View homework = InfoDetailJobTest.rowWithText(recycler, "背诵第三课古诗。");

        homework.findViewById(R.id.zan_check).performClick();
        homework.findViewById(R.id.fav_check).performClick();
        // Both toggles reach the server asynchronously; polling until both flags read true avoids
        // checking between the two calls.
        JobTestSupport.waitFor(() -> {
            // Index 0 is the newest info, the homework with id 20002.
            Info info = InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first().get(0);
            return info.getIsPraise() && info.getIsFav();
        });
        Info info = InfoApi.getInfoListByReceiverUrlAsync(502, 0, 20).toBlocking().first().get(0);
        assertEquals(20002L, info.getInfoID());
        assertTrue(info.getIsPraise());
        assertTrue(info.getIsFav());
        // One praise, from this user's tap.
        assertEquals(1, info.getPraiseCnt());
        assertEquals("1", ((TextView) homework.findViewById(R.id.zan_check)).getText().toString());
    }

    /** The explicit form of the app's implicit ucux:// intent, as Android resolves it from the manifest. */
    /** A notice's picture opens the picture viewer, whose more button saves it as a local JPG. */
    @Test
    public void aNoticesPictureIsSavedFromTheViewer() throws Exception {
        JobTestSupport.signIn();
        Activity list = JobTestSupport.open(resolve(InfoListActivity.newIntent(502)));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        JobTestSupport.waitFor(() -> texts(recycler).contains("背诵第三课古诗。"));
        recycler.scrollToPosition(2);
        JobTestSupport.waitFor(() -> texts(recycler).contains("明天上午九点开家长会，请准时参加。"));
        View notice = InfoDetailJobTest.rowWithText(recycler, "明天上午九点开家长会，请准时参加。");
        // Tapping the notice's single picture starts the picture viewer, asserted next.
        notice.findViewById(R.id.iv_single).performClick();
        Activity viewer = JobTestSupport.open(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
        assertEquals(ucux.app.activitys.ImageScanActivity.class, viewer.getClass());

        viewer.findViewById(R.id.more_btn).performClick();
        JobTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        ucux.app.activitys.contact.BrowseContactBookJobTest.withText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片到本地").performClick();
        // String.valueOf turns a missing toast text into "null" instead of throwing before any
        // toast has been shown.
        JobTestSupport.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("图片已保存在"));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存在") && toast.endsWith(".jpg路径下"));
        // The saved path is the text between the fixed prefix and suffix; for example,
        // "图片已保存在/x/a.jpg路径下" yields "/x/a.jpg".
        java.io.File saved = new java.io.File(toast.substring("图片已保存在".length(), toast.length() - "路径下".length()));
        // File.length is 0 for a missing file, so a positive length shows that the file was
        // written with content.
        assertTrue(saved.getPath(), saved.length() > 0);
    }

    /**
     * Asks the package manager which activity matches the implicit intent and fails the test if
     * none does. It returns a copy naming that activity's package and class, leaving the passed
     * intent untouched.
     */
    public static Intent resolve(Intent implicit) {
        ResolveInfo info = RuntimeEnvironment.application.getPackageManager().resolveActivity(implicit, 0);
        assertTrue("no activity for " + implicit.getData(), info != null);
        return new Intent(implicit).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** All texts on screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown())
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
