package ucux.app.pbcoms.imageprovider;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.impl.IMenuWithImg;

/**
 * A directory of local images (or the virtual "latest" folder): name, path, cover, count and its
 * images. Listed as a picture menu row (cover, name, count).
 */
public class ImageFolder implements IMenuWithImg {
    /**
     * These fields are filled from outside. Count is not tied to imageItems, so the two can
     * differ.
     */
    public String Name;
    public String Path;
    public ImageItem Cover;
    public int Count;

    private List<ImageItem> imageItems = new ArrayList<>();

    /**
     * The image folders on the device (ImageProvider is package-private), with a virtual folder of
     * the latest images first; null when there are none.
     */
    public static List<ImageFolder> queryAll(Context context, int latestCount, String latestDirName) {
        return ImageProvider.getImageFolderList(context, true, latestCount, latestDirName);
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        // null is stored as an empty list, so getImageItems never returns null.
        this.imageItems = imageItems == null ? new ArrayList<ImageItem>() : imageItems;
    }

    /**
     * Builds the items from file names inside this folder's path.
     */
    public void setImageItemsByItemNames(String[] names) {
        // Path must be set first, since each item path is Path + separator + name.
        List<ImageItem> items = new ArrayList<>(names.length);
        for (String name : names) {
            ImageItem item = new ImageItem();
            item.Name = name;
            item.Path = Path + File.separator + name;
            items.add(item);
        }
        setImageItems(items);
    }

    @Override
    public long getPrimaryKey() {
        // The menu key is the hash of Path, so folders without a path all get 0.
        return Path == null ? 0 : Path.hashCode();
    }

    @Override
    public String getTitle() {
        return Name;
    }

    @Override
    public String getSubTitle() {
        // e.g. "12张" for a Count of 12.
        return Count + "张";
    }

    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @Override
    public String getPicUrl() {
        return Cover == null ? null : "file://" + Cover.Path;
    }

    @Override
    public int getDefResID() {
        return R.drawable.ph_square_img;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }
}
