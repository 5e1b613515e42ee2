// Stand-in for the unserved ms.frame library's IImageScanItem: one image of the image viewer (thumbnail and full-size URLs, title, description and whether it has a details button).
package ms.frame.imagescan;

public interface IImageScanItem {

    String getThumbImageUrl();

    String getLargeImageUrl();

    String getImageScanTitle();

    String getImageScanDesc();

    boolean showDetailButton();
}
