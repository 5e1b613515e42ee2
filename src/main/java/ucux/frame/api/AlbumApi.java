/*
 * Static wrappers over the album endpoints: most methods first call checkService, and each passes
 * the path "public" and version "v3" to service and chains the response through ApiCheckResultFunc
 * with the default result handler, so the returned Observable emits the payload type. Paged
 * lookups fix their page size here and take only the page index from the caller.
 */
package ucux.frame.api;

import java.util.Date;
import java.util.List;

import ms.tool.DateUtil;

import rx.Observable;

import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class AlbumApi extends PublicApi {
    /**
     * Page size sent with group album listings.
     */
    public static final int ALBUM_PAGE_SIZE = 100;
    /**
     * Page size sent with photo listings, both by month and by album.
     */
    public static final int ALBUM_PHOTO_PAGE_SIZE = 20;

    /**
     * pageIndex is passed through as given; the page size is always ALBUM_PAGE_SIZE.
     */
    public static Observable<PageViewModel<AlbumDisplay>> getGroupAlbumsAsync(long gid, int pageIndex) {
        checkService();
        return service.getGroupAlbums("public", "v3", gid, ALBUM_PAGE_SIZE, pageIndex).flatMap(new ApiCheckResultFunc<PageViewModel<AlbumDisplay>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<AlbumPhoto>> getAllTimeAxisPhotosAsync(long gid) {
        checkService();
        return service.getAllTimeAxisPhotos("public", "v3", gid).flatMap(new ApiCheckResultFunc<List<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<AlbumPhoto>> getMonthPhotosAsync(long gid, Date date, int pageIndex) {
        checkService();
        // The date is sent in "yyyyMM" form, so only its year and month select the photos; day and
        // time are dropped.
        return service.getMonthPhotos("public", "v3", gid, DateUtil.toString(date, "yyyyMM"), ALBUM_PHOTO_PAGE_SIZE, pageIndex).flatMap(new ApiCheckResultFunc<PageViewModel<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> createAlbumAsync(AlbumDisplay album) {
        checkService();
        return service.createAlbum("public", "v3", album).flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> updateAlbumAsync(AlbumDisplay album) {
        checkService();
        return service.updateAlbum("public", "v3", album).flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> deleteAlbumAsync(long albumId) {
        checkService();
        return service.deleteAlbum("public", "v3", albumId).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * isLastUpload is forwarded unchanged alongside the upload body.
     */
    public static Observable<AlbumComplex> uploadAlbumPhotosAsync(AlbumPhotoUpload upload, boolean isLastUpload) {
        return service.uploadAlbumPhotos("public", "v3", isLastUpload, upload).flatMap(new ApiCheckResultFunc<AlbumComplex>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> deleteAlbumPhotosAsync(long albumId, List<Long> photoIds) {
        return service.deleteAlbumPhotos("public", "v3", albumId, photoIds).flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Sends the whole photo object; the overload below instead applies one description to a list
     * of photo ids within an album.
     */
    public static Observable<Object> updateAlbumPhotoDescAsync(AlbumPhoto albumPhoto) {
        checkService();
        return service.updateAlbumPhotoDesc("public", "v3", albumPhoto).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> updateAlbumPhotoDescAsync(long albumID, String desc, List<Long> photoIds) {
        checkService();
        return service.updateAlbumPhotoDesc("public", "v3", albumID, desc, photoIds).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumPhoto> getAlbumPhotoAsync(long photoID) {
        checkService();
        return service.getAlbumPhoto("public", "v3", photoID).flatMap(new ApiCheckResultFunc<AlbumPhoto>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<AlbumPhoto>> getAlbumPhotosAsync(long albumId, int pageIndex) {
        checkService();
        return service.getAlbumPhotos("public", "v3", albumId, ALBUM_PHOTO_PAGE_SIZE, pageIndex).flatMap(new ApiCheckResultFunc<PageViewModel<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }
}
