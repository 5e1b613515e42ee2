package ucux.entity.common.album;

/**
 * Result of Album/UploadAlbumPhotos. Nothing in the app reads it, so it holds no fields.
 */
public class AlbumComplex {
}
