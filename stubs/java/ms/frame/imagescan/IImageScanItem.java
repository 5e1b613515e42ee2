// Stand-in for the unserved ms.frame library's IImageScanItem: one image of the image viewer (thumbnail and full-size URLs).
package ms.frame.imagescan;

public interface IImageScanItem {

    String getThumbImageUrl();

    String getLargeImageUrl();
}
