/*
 * Exercises a group's album screen, reached through UriResolver rather than by starting the
 * activity directly. openAlbums signs in, waits until the user counts as a manager or teacher of
 * group 502, and follows the link. It turns the resulting intent into an AlbumActivity and waits
 * for the album grid to load. The tests then read the grid through titles, switch to the time-axis
 * tab to check month grouping and covers, and use the add cell to create an album.
 * AlbumPhotoJobTest reuses openAlbums and titles.
 */
package ucux.app.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.GroupNotifyJobTest;
import ucux.app.managers.uri.UriResolver;
import ucux.impl.IAlbum;
import ucux.server.StubServer;

/** A group's albums (list, time axis, create), opened by the ucux://album link (UriResolver, as a sub-app or the notice banner sends it). */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {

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
    public void albumLinkListsTheGroupsAlbums() throws Exception {
        AlbumActivity albums = openAlbums();
        // The server's two albums appear in the order it returns them.
        assertEquals(Arrays.asList("运动会", "春游"), titles(albums));
    }

    @Test
    public void timeAxisGroupsThePhotosByMonthAndOpensAMonth() throws Exception {
        AlbumActivity albums = openAlbums();
        ((RadioGroup) albums.findViewById(R.id.rg_album_tab)).check(R.id.rb_album_time);
        // The time-axis fragment builds its list only after the tab is checked, so the field stays
        // null until then.
        JobTestSupport.waitFor(() -> albums.mTimeFrag.mListView != null);
        ListView months = albums.mTimeFrag.mListView;
        int headers = months.getHeaderViewsCount();
        // Every count subtracts the header rows, so the number checked is the number of month
        // rows.
        JobTestSupport.waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() - headers == 2);
        assertEquals(2, months.getAdapter().getCount() - headers);

        // The second month row sits one position after the headers.
        int april = headers + 1;
        // Each adapter item is a month entry whose value lists that month's photos.
        assertEquals(3, ((Map.Entry<?, List<?>>) months.getAdapter().getItem(april)).getValue().size());
        // Both the position and the id are passed as the row index. No view is needed because only
        // the click listener is driven.
        months.performItemClick(null, april, april);
        AlbumPhotoMonthActivity month = JobTestSupport.open(shadowOf(albums).getNextStartedActivity());
        JobTestSupport.waitFor(() -> month.mListAdapter.getCount() > 0);
        assertEquals("2026-04", month.navTitle.getText().toString());
        assertEquals(3, month.mListAdapter.mDataSource.size());
    }

    /** Four photos added to 运动会 today: the time axis shows the first three of that month as its covers. */
    @Test
    public void timeAxisShowsThreeCoversOfAMonthWithFourPhotos() throws Exception {
        AlbumActivity albums = openAlbums();
        String photo = "{\"Name\":\"跳远.jpg\",\"Url\":\"http://img.school.example/a602/2.jpg\"}";
        // The upload goes straight to the server's API under another account's token, with the
        // same photo repeated four times in the Photos array. The app learns of the new photos
        // only when the time axis loads.
        GroupNotifyJobTest.post(server, "public/v3/Album/UploadAlbumPhotos", server.tokenFor("wanglaoshi"),
                "{\"AlbumID\":602,\"Photos\":[" + photo + "," + photo + "," + photo + "," + photo + "]}");
        ((RadioGroup) albums.findViewById(R.id.rg_album_tab)).check(R.id.rb_album_time);
        JobTestSupport.waitFor(() -> albums.mTimeFrag.mListView != null);
        ListView months = albums.mTimeFrag.mListView;
        int headers = months.getHeaderViewsCount();
        // The wait covers three conditions. The first month row must exist and hold at least four
        // photos, which is today's month after the upload. Its view must also be laid out, because
        // getChildAt below would otherwise return null.
        JobTestSupport.waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() > headers
                && ((Map.Entry<?, List<?>>) months.getAdapter().getItem(headers)).getValue().size() >= 4
                && months.getChildCount() > headers);
        View today = months.getChildAt(headers);
        // With four photos in the month, the first and third cover views are both shown. That
        // means three covers are used, not four.
        assertEquals(View.VISIBLE, today.findViewById(R.id.iv_cover1).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.iv_cover3).getVisibility());
    }

    @Test
    public void addCellCreatesAnAlbumAndOpensIt() throws Exception {
        AlbumActivity albums = openAlbums();
        // With the add cell enabled, grid position 0 is the add cell, so the click below opens the
        // create screen.
        assertTrue(albums.mGridFrag.mAdapter.isAddItemEnable());
        ((GridView) albums.findViewById(R.id.gv_album)).performItemClick(null, 0, 0);
        AlbumCreateOrEditActivity create = JobTestSupport.open(shadowOf(albums).getNextStartedActivity());
        create.findViewById(R.id.navMore).performClick();
        // A save with an empty name only shows this toast and starts no screen.
        assertEquals("请输入相册名称.", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_name)).setText("毕业照");
        ((EditText) create.findViewById(R.id.et_desc)).setText("六月合影");
        create.findViewById(R.id.navMore).performClick();
        // Saving calls the server asynchronously, so the wait lasts until the create screen has
        // started the next activity.
        JobTestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        AlbumPhotoActivity photos = JobTestSupport.open(shadowOf(create).getNextStartedActivity());
        assertEquals("毕业照", photos.navTitle.getText().toString());
        JobTestSupport.waitFor(() -> titles(albums).contains("毕业照"));
        // The new album is listed first, ahead of the two existing ones.
        assertEquals(Arrays.asList("毕业照", "运动会", "春游"), titles(albums));
    }

    /** Signs in, follows ucux://album?gid=502 from the home screen and waits for the album grid. */
    static AlbumActivity openAlbums() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // the home screen syncs the members that make the user a teacher of the class (add, manage)
        JobTestSupport.waitFor(() -> ucux.app.biz.ContactsBiz.isGroupManagerOrTeacher(502));
        // UriResolver starts an activity from the home screen, and the next line takes the intent
        // it started.
        UriResolver.INSTANCE.resolver(home, "ucux://album?gid=502");
        Intent link = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", link);
        // The link intent is pinned to the activity the package manager matches. If nothing
        // matched, target would be null and this would throw.
        ResolveInfo target = home.getPackageManager().resolveActivity(link, 0);
        link.setClassName(home, target.activityInfo.name);
        AlbumActivity albums = JobTestSupport.open(link);
        // Returning before both server albums are listed would let callers read a partial grid.
        JobTestSupport.waitFor(() -> titles(albums).size() >= 2);
        return albums;
    }

    /**
     * Titles are read from the grid adapter's data, not from views. Appending an empty string
     * turns a null title into the text "null" instead of throwing.
     */
    static List<String> titles(AlbumActivity albums) {
        List<String> list = new ArrayList<>();
        for (IAlbum album : albums.mGridFrag.mAdapter.getDataList())
            list.add(album.getAlbumTitle() + "");
        return list;
    }
}
