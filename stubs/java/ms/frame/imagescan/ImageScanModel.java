// Stand-in for the unserved ms.frame library's ImageScanModel: an image viewer source over a fixed list, with optional menu entries.
package ms.frame.imagescan;

import java.util.ArrayList;
import java.util.List;

public class ImageScanModel implements IImageScanModel {

    private final int firstPosition;
    private final String[] menus;
    private final List<IImageScanItem> items;

    public ImageScanModel(int firstPosition, String[] menus, List<? extends IImageScanItem> items) {
        this.firstPosition = firstPosition;
        this.menus = menus;
        this.items = items == null ? new ArrayList<IImageScanItem>() : new ArrayList<IImageScanItem>(items);
    }

    @Override
    public int getScanFirstPosition() {
        return firstPosition;
    }

    @Override
    public int getScanCount() {
        return items.size();
    }

    @Override
    public IImageScanItem getScanItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The list is read-only: nothing is deleted. */
    @Override
    public boolean deleteScanItem(int position) {
        return false;
    }

    @Override
    public boolean canDeleteItem() {
        return false;
    }

    @Override
    public String[] getScanMoreButtonMenus() {
        return menus;
    }

    @Override
    public boolean showMoreButton() {
        return menus != null && menus.length > 0;
    }
}
