package ucux.app.info.fileshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.app.v4.mgr.download.DownloadService;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.server.StubServer;

/** A group's file cabinet, opened by the ucux://gfile link: recent files, then the folders and a folder's files. */
@RunWith(RobolectricTestRunner.class)
public class FileCabinetJobTest {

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
    public void cabinetLinkShowsRecentFilesFoldersAndAFoldersFiles() throws Exception {
        FileCabinetActivity cabinet = openCabinet();
        FileTabBaseFragment recent = tab(cabinet, FileRecentFragment.class);
        // The recent tab fills from the server after opening and names stays empty until then, so
        // waiting on a count of three avoids reading a partial list.
        JobTestSupport.waitFor(() -> names(recent).size() == 3);
        assertEquals(Arrays.asList("第二单元.pptx", "作文范例.docx", "第一单元.pptx"), names(recent));

        ((TabLayout) cabinet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        FileTabBaseFragment folders = tab(cabinet, FileFolderFragment.class);
        JobTestSupport.waitFor(() -> folders.mListView.getAdapter() != null && folders.mListView.getAdapter().getCount() == 2);
        // Folder rows are compared by their items' string forms, which texts reads from the
        // adapter.
        assertEquals(Arrays.asList("课件", "作业范例"), texts(folders.mListView.getAdapter()));

        // A null view is passed for the item click; position 0 is the first folder, 课件.
        folders.mListView.performItemClick(null, 0, 0);
        FileTabBaseFragment files = tab(cabinet, FileListFragment.class);
        JobTestSupport.waitFor(() -> names(files).size() == 2);
        // The folder's files are a subset of the recent list, shown once the list fragment has
        // loaded them.
        assertEquals(Arrays.asList("第二单元.pptx", "第一单元.pptx"), names(files));
    }

    /** A shared file's row opens the download screen; on mobile data, after confirming, the file is fetched through OSS; 打开 hands it to a viewer of its type. */
    @Test
    public void sharedFileDownloadsThroughOss() throws Exception {
        FileCabinetActivity cabinet = openCabinet();
        FileTabBaseFragment recent = tab(cabinet, FileRecentFragment.class);
        JobTestSupport.waitFor(() -> names(recent).size() == 3);
        recent.mListView.performItemClick(null, 2, 0); // 第一单元.pptx
        Activity download = JobTestSupport.open(shadowOf(cabinet).getNextStartedActivity());
        // The download screen first shows a dialog; confirming it with 确定 lets the download
        // service start.
        ucux.app.activitys.contact.BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Robolectric records started services in order, and sign-in also started some, so the
        // loop skips ahead to the DownloadService intent.
        Intent start = shadowOf(download).getNextStartedService();
        while (!start.getComponent().getClassName().equals(DownloadService.class.getName()))
            start = shadowOf(download).getNextStartedService(); // the push services the sign-in started
        // Robolectric does not run the service by itself; building it with the captured intent and
        // starting the command performs the download.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        TextView button = download.findViewById(R.id.btn_down_operation);
        // contentEquals compares against the button's CharSequence text without converting it
        // first.
        JobTestSupport.waitFor(() -> "打开".contentEquals(button.getText()));
        assertEquals("打开", button.getText().toString());
        // The download screen's result intent carries the FileEntity with both its remote URL and
        // its local path.
        FileEntity file = shadowOf(download).getResultIntent().getParcelableExtra("extra_data");
        // The remote URL is fetched again and compared byte for byte with the saved file; the
        // served file is 204800 bytes.
        byte[] served = read(new URL(file.remoteUrl).openStream());
        assertEquals(204800, served.length);
        assertArrayEquals(served, read(new FileInputStream(file.localUrl)));

        // 打开: the saved file goes to the phone's viewer of its type (a presentation app is installed)
        ComponentName viewer = new ComponentName("cn.example.slides", "cn.example.slides.ViewActivity");
        // The filter needs the default category and the file scheme with the pptx MIME type to
        // match the view intent the download screen sends.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType(PPTX);
        shadowOf(download.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(download.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        button.performClick();
        Intent open = shadowOf(download).getNextStartedActivity();
        assertNotNull("nothing opened the file", open);
        assertEquals(PPTX, open.getType());
        // The opened URI ends in the local file name, 8101.pptx, which differs from the name shown
        // in the list.
        assertEquals("8101.pptx", open.getData().getLastPathSegment());
    }

    private static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    /**
     * Copies the stream in 8 KB chunks until read reports no more bytes, then closes it and
     * returns everything read.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static FileCabinetActivity openCabinet() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // The resolver starts an intent from home; the test takes that intent and opens the
        // activity it names.
        UriResolver.INSTANCE.resolver(home, "ucux://gfile?gid=502");
        Intent link = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", link);
        // Sets the class from the manifest match so the intent names a concrete activity to open.
        link.setClassName(home, home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return JobTestSupport.open(link);
    }

    /**
     * The content fragment's child fragments are tagged with their class names; null comes back if
     * that tab has not been added yet.
     */
    private static FileTabBaseFragment tab(FileCabinetActivity cabinet, Class<?> cls) {
        return (FileTabBaseFragment) cabinet.getContentFragment().getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    /**
     * The adapter may be wrapped in a HeaderViewListAdapter, so it is unwrapped first; any other
     * adapter, or none, yields an empty list, which the tests' waits treat as not loaded yet.
     */
    static List<String> names(FileTabBaseFragment tab) {
        List<String> list = new ArrayList<>();
        ListAdapter adapter = tab.mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter instanceof GroupFileListAdapter)
            for (GroupFile file : ((GroupFileListAdapter) adapter).getData())
                list.add(file.name);
        return list;
    }

    /**
     * Uses each item's toString, so folder rows compare by however their items print.
     */
    private static List<String> texts(ListAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            list.add(String.valueOf(adapter.getItem(i)));
        return list;
    }
}
