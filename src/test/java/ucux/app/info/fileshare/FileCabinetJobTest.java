package ucux.app.info.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.common.fileshare.GroupFile;
import ucux.server.StubServer;

/** J17: a group's file cabinet, opened by the ucux://gfile link: recent files, then the folders and a folder's files. */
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
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        UriResolver.INSTANCE.resolver(home, "ucux://gfile?gid=502");
        Intent link = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", link);
        link.setClassName(home, home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FileCabinetActivity cabinet = JobTestSupport.open(link);

        FileTabBaseFragment recent = tab(cabinet, FileRecentFragment.class);
        JobTestSupport.waitFor(() -> names(recent).size() == 3);
        assertEquals(Arrays.asList("第二单元.pptx", "作文范例.docx", "第一单元.pptx"), names(recent));

        ((TabLayout) cabinet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        FileTabBaseFragment folders = tab(cabinet, FileFolderFragment.class);
        JobTestSupport.waitFor(() -> folders.mListView.getAdapter() != null && folders.mListView.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("课件", "作业范例"), texts(folders.mListView.getAdapter()));

        folders.mListView.performItemClick(null, 0, 0);
        FileTabBaseFragment files = tab(cabinet, FileListFragment.class);
        JobTestSupport.waitFor(() -> names(files).size() == 2);
        assertEquals(Arrays.asList("第二单元.pptx", "第一单元.pptx"), names(files));
    }

    private static FileTabBaseFragment tab(FileCabinetActivity cabinet, Class<?> cls) {
        return (FileTabBaseFragment) cabinet.getContentFragment().getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    private static List<String> names(FileTabBaseFragment tab) {
        List<String> list = new ArrayList<>();
        ListAdapter adapter = tab.mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter instanceof GroupFileListAdapter)
            for (GroupFile file : ((GroupFileListAdapter) adapter).getData())
                list.add(file.name);
        return list;
    }

    private static List<String> texts(ListAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            list.add(String.valueOf(adapter.getItem(i)));
        return list;
    }
}
