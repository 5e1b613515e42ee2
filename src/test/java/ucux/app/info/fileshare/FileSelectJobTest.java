/*
 * Covers picking files in select mode from group and personal cabinets. The first test opens
 * FileSelectWayActivity, waits for the cabinet list, opens the class cabinet, picks a recent file
 * and confirms. It then forwards the cabinet's started intent into the way screen through
 * newIntent, after which the way screen finishes with the picks as JSON. The second test builds a
 * cabinet already holding one pick, recreates it and checks that back returns that pick once; the
 * third opens the personal cabinet. Picks travel between screens as JSON strings of GroupFile
 * lists under intent extras.
 */
package ucux.app.info.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.server.StubServer;

/**
 * Picking a file for a notice (the send screen's file button opens FileSelectWayActivity): my
 * groups' cabinets are listed, a group's cabinet opens in select mode, the picked file comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectJobTest {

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
    public void aFileFromAGroupsCabinetIsReturned() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // Built with an ActivityController so that the test can later deliver the cabinet's intent
        // through newIntent, as the system does for a reused activity.
        ActivityController<FileSelectWayActivity> wayController = Robolectric.buildActivity(FileSelectWayActivity.class,
                FileSelectWayActivity.newIntent(home, new ArrayList<GroupFile>(), 3)).setup();
        FileSelectWayActivity way = wayController.get();

        RecyclerView groups = (RecyclerView) way.findViewById(R.id.recycler_group);
        // the cabinet list loads 300 ms after the screen is laid out: let the main clock run
        for (int i = 0; i < 100 && groups.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++)
            names.add(((TextView) groups.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
        // Two groups, the school first and then the class.
        assertEquals(java.util.Arrays.asList("示例小学", "一年级(1)班"), names);

        // Index 1 opens the class's cabinet.
        groups.getChildAt(1).performClick();
        FileCabinetActivity cabinet = JobTestSupport.open(shadowOf(way).getNextStartedActivity());
        FileTabBaseFragment recent = (FileTabBaseFragment) cabinet.getContentFragment().getChildFragmentManager()
                .findFragmentByTag(FileRecentFragment.class.getName());
        JobTestSupport.waitFor(() -> recent.mListView.getAdapter().getCount() == 3);
        // Position 0 of the recent list is picked, which the final assertion expects to be
        // 第二单元.pptx.
        recent.mListView.performItemClick(null, 0, 0);

        ViewGroup selected = (ViewGroup) cabinet.findViewById(R.id.layout_file_selected);
        // The last child of the selected-files bar is tapped to confirm the pick.
        selected.getChildAt(selected.getChildCount() - 1).performClick();
        // The cabinet answers by starting an activity; the intent is captured and handed to the
        // way screen, which would otherwise never see it.
        Intent back = shadowOf(cabinet).getNextStartedActivity();
        wayController.newIntent(back);

        // Handling the returned intent finishes the way screen with its result set.
        assertTrue(way.isFinishing());
        // extra_result_data carries a JSON array of GroupFile; a single entry shows the pick was
        // not duplicated on the way back.
        List<GroupFile> picked = JSON.parseArray(shadowOf(way).getResultIntent().getStringExtra("extra_result_data"), GroupFile.class);
        assertEquals(1, picked.size());
        assertEquals("第二单元.pptx", picked.get(0).name);
    }

    /** a class's cabinet opened with a file already picked, turned and left by back, hands that one file back once. */
    @Test
    public void aPickedFileComesBackOnceAfterTheCabinetIsRecreated() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        GroupFile picked = new GroupFile();
        picked.gFid = 7101;
        picked.gid = 502;
        picked.name = "第一单元.pptx";
        ActivityController<FileCabinetActivity> controller = Robolectric.buildActivity(FileCabinetActivity.class,
                FileCabinetActivity.newIntent(home, "一年级(1)班", 502L, true, java.util.Collections.singletonList(picked), 3)).setup();
        // recreate runs the save and restore path, and the test checks that the preselected file
        // survives it without being added twice.
        controller.recreate();
        FileCabinetActivity cabinet = controller.get();
        cabinet.findViewById(R.id.navBack).performClick();

        assertTrue(cabinet.isFinishing());
        // The cabinet returns picks under extra_files_selected, a different key from the way
        // screen's.
        List<GroupFile> back = JSON.parseArray(shadowOf(cabinet).getResultIntent().getStringExtra("extra_files_selected"), GroupFile.class);
        assertEquals(1, back.size());
        assertEquals("第一单元.pptx", back.get(0).name);
    }

    /** 个人文件柜 opens the user's own cabinet with the user's files. */
    @Test
    public void personalCabinetListsMyOwnFiles() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        FileSelectWayActivity way = Robolectric.buildActivity(FileSelectWayActivity.class,
                FileSelectWayActivity.newIntent(home, new ArrayList<GroupFile>(), 3)).setup().get();
        way.findViewById(R.id.layout_file_personal).performClick();
        FileCabinetActivity cabinet = JobTestSupport.open(shadowOf(way).getNextStartedActivity());
        // The cabinet's title tells the personal cabinet apart from a group one.
        assertEquals("个人文件柜", ((TextView) cabinet.findViewById(R.id.navTitle)).getText().toString());
        FileTabBaseFragment recent = (FileTabBaseFragment) cabinet.getContentFragment().getChildFragmentManager()
                .findFragmentByTag(FileRecentFragment.class.getName());
        // Waits for any file to load; the exact list is then compared, so any extra file fails the
        // test.
        JobTestSupport.waitFor(() -> !FileCabinetJobTest.names(recent).isEmpty());
        assertEquals(java.util.Arrays.asList("教案.docx"), FileCabinetJobTest.names(recent));
    }
}
