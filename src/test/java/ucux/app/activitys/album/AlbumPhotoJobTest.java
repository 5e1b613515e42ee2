/*
 * Exercises the album screen for the album titled 春游 in group 502, opened through
 * AlbumJobTest.openAlbums and a tap on its grid cell. The tests list the photos, delete two
 * through the manager screen, and upload a new picture in the background. Others rename the album
 * or delete it through the edit screen. The more-menu rows are found by their visible text. Server
 * state is checked directly through AlbumApi with blocking reads, so each test confirms what the
 * server kept, not only what the screen shows.
 */
package ucux.app.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbumPhotoItem;
import ucux.server.StubServer;

/** Tapping an album in the group's album grid shows its photos, newest first; managing them; renaming and deleting the album. */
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
        AlbumPhotoActivity photos = openSpringAlbum();
        assertEquals("春游", photos.navTitle.getText().toString());
        List<String> descs = new ArrayList<>();
        for (IAlbumPhotoItem photo : photos.mListAdapter.mDataSource)
            descs.add(((ucux.entity.common.album.AlbumPhoto) photo).Desc);
        // The photos arrive newest first, so 合影 is the newest and 出发 the oldest.
        assertEquals(java.util.Arrays.asList("合影", "公园", "出发"), descs);
    }

    /** 管理照片 -> pick two photos -> 删除 -> confirm: the server keeps the third only. */
    @Test
    public void managerDeletesTheChosenPhotos() throws Exception {
        AlbumPhotoActivity photos = openSpringAlbum();
        photos.findViewById(R.id.navMore).performClick();
        ListView menu = photos.popWinUtil.getListView();
        // Scans the more menu for the row labelled 管理照片. If no row matches, getItem eventually
        // fails past the end of the adapter.
        int row = 0;
        while (!"管理照片".equals(((MoreMenuAdapter.IMoreMenuAdapterItem) menu.getAdapter().getItem(row)).getName()))
            row++;
        menu.performItemClick(null, row, row);
        AlbumPhotoManagerActivity manager = JobTestSupport.open(shadowOf(photos).getNextStartedActivity());
        // The manager grid loads the photos itself, so its count is awaited separately from the
        // album screen's.
        JobTestSupport.waitFor(() -> manager.mGridApdater.mDataSource.size() == 3);
        assertEquals(3, manager.mGridApdater.mDataSource.size());
        manager.btnDelete.performClick();
        // Deleting with nothing selected only raises this dialog.
        assertEquals("请选择要删除的照片", JobTestSupport.dialogText());

        ListView grid = manager.lvAlbum.getRefreshableView();
        // The photos are laid out in rows after the list's headers. The wait ensures the first
        // photo row exists before it is read.
        JobTestSupport.waitFor(() -> grid.getChildCount() > grid.getHeaderViewsCount());
        View first = grid.getChildAt(grid.getHeaderViewsCount());
        // cover1 and cover2 are the first two photos of the first row, 合影 and 公园, so tapping them
        // selects both.
        first.findViewById(R.id.grp_cover1).performClick();
        first.findViewById(R.id.grp_cover2).performClick();
        manager.btnDelete.performClick();
        // The confirmation text carries the selected count, here 2.
        assertEquals("确认删除2张图片?", JobTestSupport.dialogText());
        ucux.app.activitys.contact.BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // After confirming, the grid shrinks from 3 to 1 once the server answers, leaving 出发, the
        // oldest photo.
        JobTestSupport.waitFor(() -> manager.mGridApdater.mDataSource.size() == 1);
        assertEquals("出发", ((AlbumPhoto) manager.mGridApdater.mDataSource.get(0)).Desc);
        List<String> left = new ArrayList<>();
        // A blocking read from the server confirms that the deletion was stored, not only shown.
        for (AlbumPhoto p : AlbumApi.getAlbumPhotosAsync(601, 1).toBlocking().first().getViewModelList())
            left.add(p.Desc);
        assertEquals(java.util.Arrays.asList("出发"), left);
    }

    /** 上传照片 -> a picked picture -> 上传: it goes up in the background, shows in the album and its URL serves it. */
    @Test
    public void uploadedPhotoShowsInTheAlbum() throws Exception {
        AlbumPhotoActivity photos = openSpringAlbum();
        photos.findViewById(R.id.btn_upload).performClick();
        AlbumAddPhotoActivity add = JobTestSupport.open(shadowOf(photos).getNextStartedActivity());
        TextView count = (TextView) add.findViewById(R.id.tv_count);
        assertEquals("已选择0张照片", count.getText().toString());
        // With nothing chosen, the send button stays disabled and the count reads zero.
        assertFalse(add.findViewById(R.id.navMore).isEnabled());

        add.findViewById(R.id.btn_choice).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        // Choosing opens the folder list. The test answers that screen's result itself instead of
        // driving the folder screens.
        assertEquals(AlbumImageFolderListActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File picture = new java.io.File(add.getCacheDir(), "IMG_0601.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // Writes a small real JPEG into the cache, so the upload has actual bytes and a known
            // length.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Fakes the picker's result as a list of file paths under extra_data, which moves the
        // count from 0 to 1.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_data", new ArrayList<>(java.util.Collections.singletonList(picture.getPath()))));
        assertEquals("已选择1张照片", count.getText().toString());
        add.findViewById(R.id.navMore).performClick();

        // The upload runs in the background after sending, so the test waits until no upload task
        // remains for album 601.
        JobTestSupport.waitFor(() -> !AlbumImageUploadHelper.isUploadTaskRunning(601));
        // A fresh album screen from the same intent loads the album from the server again, so the
        // new photo must come from the server.
        AlbumPhotoActivity again = JobTestSupport.open(photos.getIntent());
        JobTestSupport.waitFor(() -> again.mListAdapter.mDataSource.size() == 4);
        assertEquals(4, again.mListAdapter.mDataSource.size());
        AlbumPhoto newest = (AlbumPhoto) again.mListAdapter.mDataSource.get(0);
        // The uploaded photo is newest and takes the file name as its description.
        assertEquals("IMG_0601.jpg", newest.Desc);
        // The photo URL must point into the server's /files/ area, and the fetch below must serve
        // it.
        assertTrue(newest.Url, newest.Url.startsWith(server.url() + "/files/"));
        java.net.HttpURLConnection fetch = (java.net.HttpURLConnection) new java.net.URL(newest.Url).openConnection();
        assertEquals(newest.Url, 200, fetch.getResponseCode());
        // The served length must equal the local file's size.
        assertEquals(picture.length(), fetch.getContentLengthLong());
        // No failed items remain queued for retry.
        assertEquals(0, AlbumImageUploadHelper.getUnSuccessAlbumImageItemsCount(601));
    }

    /** 编辑相册: the new name is kept on the server and becomes the album screen's title. */
    @Test
    public void editRenamesTheAlbum() throws Exception {
        AlbumPhotoActivity photos = openSpringAlbum();
        AlbumCreateOrEditActivity edit = openEdit(photos);
        EditText name = (EditText) edit.findViewById(R.id.et_name);
        assertEquals("春游", name.getText().toString());
        name.setText("春季郊游");
        edit.findViewById(R.id.navMore).performClick();
        // Saving is asynchronous, so the edit screen finishing marks the server's reply.
        JobTestSupport.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The album screen still open behind takes the new title without being reopened.
        assertEquals("春季郊游", photos.navTitle.getText().toString());
        // The server keeps the album's place and lists it under its new name.
        assertEquals(java.util.Arrays.asList("运动会", "春季郊游"), serverAlbums());
    }

    /** 编辑相册 -> 删除相册 -> confirm: the server drops the album and its screen closes. */
    @Test
    public void deleteRemovesTheAlbum() throws Exception {
        AlbumPhotoActivity photos = openSpringAlbum();
        AlbumCreateOrEditActivity edit = openEdit(photos);
        edit.findViewById(R.id.btn_delete).performClick();
        assertEquals("确定删除本相册,并清空里面的所有照片", JobTestSupport.dialogText());
        ucux.app.activitys.contact.BrowseContactBookJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        JobTestSupport.waitFor(photos::isFinishing);
        // Deleting closes both the edit screen and the album screen behind it.
        assertTrue(edit.isFinishing() && photos.isFinishing());
        assertEquals(java.util.Arrays.asList("运动会"), serverAlbums());
    }

    /** The album screen's more menu -> 编辑相册. */
    private static AlbumCreateOrEditActivity openEdit(AlbumPhotoActivity photos) throws Exception {
        // Same menu scan as the manager test, looking for 编辑相册 instead.
        photos.findViewById(R.id.navMore).performClick();
        ListView menu = photos.popWinUtil.getListView();
        int row = 0;
        while (!"编辑相册".equals(((MoreMenuAdapter.IMoreMenuAdapterItem) menu.getAdapter().getItem(row)).getName()))
            row++;
        menu.performItemClick(null, row, row);
        return JobTestSupport.open(shadowOf(photos).getNextStartedActivity());
    }

    /** The class's album names as the server lists them. */
    private static List<String> serverAlbums() {
        List<String> names = new ArrayList<>();
        for (ucux.entity.common.album.AlbumDisplay a : AlbumApi.getGroupAlbumsAsync(502, 1).toBlocking().first().getViewModelList())
            names.add(a.Name);
        return names;
    }

    static AlbumPhotoActivity openSpringAlbum() throws Exception {
        AlbumActivity albums = AlbumJobTest.openAlbums();
        GridView grid = (GridView) albums.findViewById(R.id.gv_album);
        // With the add cell enabled, it takes grid position 0 and shifts every album one place.
        // For example, an album at index 1 of titles is clicked at position 2.
        int position = AlbumJobTest.titles(albums).indexOf("春游") + (albums.mGridFrag.mAdapter.isAddItemEnable() ? 1 : 0);
        grid.performItemClick(null, position, position);

        Intent next = shadowOf(albums).getNextStartedActivity();
        AlbumPhotoActivity photos = JobTestSupport.open(next);
        // The photos load asynchronously, so callers get the screen only once at least one photo
        // is listed.
        JobTestSupport.waitFor(() -> photos.mListAdapter.getCount() > 0);
        return photos;
    }
}
