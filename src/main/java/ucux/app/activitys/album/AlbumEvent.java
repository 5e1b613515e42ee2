/*
 * Wraps the default EventBus with one string tag per album change, so posters and subscribers
 * agree on both tag and payload type. Three tags carry the AlbumDisplay itself, and the photo
 * deletion carries an AlbumDeletePhotoModel.
 */
package ucux.app.activitys.album;

import java.util.List;

import org.simple.eventbus.EventBus;

import ucux.entity.common.album.AlbumDisplay;

/**
 * Event-bus posts for album changes; the album screens subscribe to these tags.
 */
public class AlbumEvent {
    public static final String TAG_ALBUM_CREATE = "ALBUM_CREATE";
    public static final String TAG_ALBUM_INFO_CHANGE = "ALBUM_INFO_CHANGE";
    public static final String TAG_ALBUM_DELETE = "ALBUM_DELETE";
    public static final String TAG_ALBUM_DELETE_PHOTOS = "ALBUM_DELETE_PHOTOS";

    public static void postAlbumCreate(AlbumDisplay album) {
        EventBus.getDefault().post(album, TAG_ALBUM_CREATE);
    }

    public static void postAlbumInfoChanged(AlbumDisplay album) {
        EventBus.getDefault().post(album, TAG_ALBUM_INFO_CHANGE);
    }

    public static void postAlbumDelete(AlbumDisplay album) {
        EventBus.getDefault().post(album, TAG_ALBUM_DELETE);
    }

    public static void postAlbumDeletePhotos(long albumId, List<Long> idList) {
        // Album id and id list are bundled into one object because each post carries a single
        // payload.
        EventBus.getDefault().post(new AlbumDeletePhotoModel(albumId, idList), TAG_ALBUM_DELETE_PHOTOS);
    }
}
