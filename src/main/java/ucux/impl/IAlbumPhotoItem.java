/*
 * An image scan item that also exposes a primary ID and an EXIF date.
 */
package ucux.impl;

import java.util.Date;

import ms.frame.imagescan.IImageScanItem;

public interface IAlbumPhotoItem extends IImageScanItem {
    long getPrimaryId();
    Date getExifDate();
}
