// Stand-in for the unserved ms.frame library's IImageScanModel: the source of images that the image viewer pages through.
package ms.frame.imagescan;

public interface IImageScanModel {

    int getScanFirstPosition();

    int getScanCount();

    /** May be null for a position not loaded yet. */
    IImageScanItem getScanItem(int position);

    boolean deleteScanItem(int position);

    boolean canDeleteItem();

    String[] getScanMoreButtonMenus();

    boolean showMoreButton();
}
