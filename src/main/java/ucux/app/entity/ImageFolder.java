/*
 * Groups the phone's pictures by folder and presents each folder as a menu row. The folder path
 * gives the row key, the cover path gives the row image, and the picture count is the subtitle.
 */
package ucux.app.entity;

import java.util.ArrayList;
import java.util.List;

import ucux.frame.bean.ImageItem;
import ucux.impl.IMenuWithImg;

/**
 * A folder of phone pictures for the picture picker (ImageSelectActivity): its name, path, cover
 * and pictures; listed as a menu row with the cover and the picture count.
 */
public class ImageFolder implements IMenuWithImg {
    private String name;
    private String path;
    private String coverPath;
    /**
     * Starts as an empty list, but the setter can replace it with null, which getSubTitle handles.
     */
    private List<ImageItem> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    @Override
    public long getPrimaryKey() {
        // The key is the path's int hash widened to long, so it can be negative, and two folders
        // with the same path get the same key. A null path gives 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        // Example: a folder of 12 pictures shows "12"; a null list shows "0".
        return String.valueOf(images == null ? 0 : images.size());
    }

    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @Override
    public String getPicUrl() {
        // The cover picture doubles as the row image.
        return coverPath;
    }

    @Override
    public int getDefResID() {
        return 0;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }
}
