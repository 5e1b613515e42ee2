package ucux.app.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.impl.IAlbumPhotoItem;
import ucux.server.StubServer;

/** J13: tapping an album in the group's album grid shows its photos, newest first. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoJobTest {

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
    public void tappingAnAlbumShowsItsPhotos() throws Exception {
        AlbumActivity albums = AlbumJobTest.openAlbums();
        GridView grid = (GridView) albums.findViewById(R.id.gv_album);
        int position = AlbumJobTest.titles(albums).indexOf("春游") + (albums.mGridFrag.mAdapter.isAddItemEnable() ? 1 : 0);
        grid.performItemClick(null, position, position);

        Intent next = shadowOf(albums).getNextStartedActivity();
        AlbumPhotoActivity photos = JobTestSupport.open(next);
        JobTestSupport.waitFor(() -> photos.mListAdapter.getCount() > 0);
        assertEquals("春游", photos.navTitle.getText().toString());
        List<String> descs = new ArrayList<>();
        for (IAlbumPhotoItem photo : photos.mListAdapter.mDataSource)
            descs.add(((ucux.entity.common.album.AlbumPhoto) photo).Desc);
        assertEquals(java.util.Arrays.asList("合影", "公园", "出发"), descs);
    }
}
