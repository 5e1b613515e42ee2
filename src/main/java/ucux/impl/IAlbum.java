/*
 * Read-only album summary: photo count, cover URL and title.
 */
package ucux.impl;

public interface IAlbum {
    int getAlbumCount();
    String getAlbumCoverUrl();
    String getAlbumTitle();
}
