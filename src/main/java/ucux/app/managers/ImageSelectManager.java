/*
 * Keeps one process-wide picking session shared by every caller of instance(). init sets the
 * limit, replaces the picked list, rescans the media store and then posts the count text.
 * getSelectedDatas and getFolders return the live lists, so a caller that adds or removes picks
 * must call onSelectedCntChange itself to refresh the button text. loadFolders groups each image
 * row under its parent directory, in the order each directory's first row arrives.
 */
package ucux.app.managers;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ucux.app.UXApp;
import ucux.app.entity.ImageFolder;
import ucux.frame.bean.ImageItem;

/**
 * The picture picker's shared state: the phone's picture folders (read from the media store, newest
 * first) and the pictures picked so far, up to a limit. Each change of the pick posts the OK-button
 * text on the EventBus tag "EVENT_TAG_BOTTOM_CHANGE".
 */
public class ImageSelectManager {

    private static final ImageSelectManager INSTANCE = new ImageSelectManager();

    private int maxCnt;
    private final ArrayList<ImageItem> selectedDatas = new ArrayList<>();
    private final List<ImageFolder> folders = new ArrayList<>();

    public static ImageSelectManager instance() {
        return INSTANCE;
    }

    public void init(int maxCnt) {
        init(maxCnt, null);
    }

    /** Starts a new pick with the given pictures already picked. */
    public void init(int maxCnt, List<ImageItem> selected) {
        this.maxCnt = maxCnt;
        // The list is cleared before copying so a previous session's picks never carry into a new
        // one; the given pictures are added to this list, not shared as the same list object.
        selectedDatas.clear();
        if (selected != null)
            selectedDatas.addAll(selected);
        loadFolders();
        // Posted after loading, so with two pre-picked pictures and a limit of 9 the button reads
        // 完成(2/9) at once.
        onSelectedCntChange();
    }

    public List<ImageItem> getSelectedDatas() {
        return selectedDatas;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    public void onSelectedCntChange() {
        EventBus.getDefault().post(String.format("完成(%d/%d)", selectedDatas.size(), maxCnt), "EVENT_TAG_BOTTOM_CHANGE");
    }

    private void loadFolders() {
        folders.clear();
        // A LinkedHashMap keeps directories in first-seen order; since rows arrive newest first,
        // each folder's place follows its newest image.
        Map<String, ImageFolder> map = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = UXApp.instance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                // Column 2 is DATA, the file path, by the projection order _ID, DISPLAY_NAME,
                // DATA; rows without a path are skipped entirely.
                String path = cursor.getString(2);
                if (path == null)
                    continue;
                File file = new File(path);
                File dir = file.getParentFile();
                // A path with no parent is grouped under the empty key with an empty folder name.
                String dirPath = dir == null ? "" : dir.getAbsolutePath();
                ImageFolder folder = map.get(dirPath);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.setPath(dirPath);
                    folder.setName(dir == null ? "" : dir.getName());
                    // The first row seen for a directory is its newest image, so it becomes the
                    // cover.
                    folder.setCoverPath(path);
                    map.put(dirPath, folder);
                }
                ImageItem item = new ImageItem();
                item.setId(cursor.getLong(0));
                item.setName(cursor.getString(1));
                item.setLocalPath(path);
                item.setSchemaPath(Uri.fromFile(file).toString());
                item.setType(1);
                folder.getImages().add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        folders.addAll(map.values());
    }
}
