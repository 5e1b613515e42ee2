package ucux.app.pbcoms.imageprovider;

import ms.frame.imagescan.IImageScanItem;

/**
 * A local image found by ImageProvider: its file path and name. Shown in the image viewer through
 * its file URL.
 */
public class ImageItem implements Cloneable, IImageScanItem {
    public String Path;
    public String Name;

    public ImageItem() {
    }

    /**
     * A shallow copy, but both fields are immutable strings. Since the class is Cloneable, the
     * catch is never reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String getThumbImageUrl() {
        // Thumb and large view use the same local file.
        return "file://" + Path;
    }

    @Override
    public String getLargeImageUrl() {
        return "file://" + Path;
    }

    @Override
    public String getImageScanTitle() {
        return Name;
    }

    @Override
    public String getImageScanDesc() {
        return "";
    }

    @Override
    public boolean showDetailButton() {
        return false;
    }
}
