/*
 * Builds the folder list for the image picker. It queries the media store for JPEG, PNG and BMP
 * images with a nonzero size, newest first, and groups them by parent directory. Each directory is
 * listed on disk the first time one of its images appears, so its cover is its newest image and
 * its count is the number of files there with a matching suffix. Optionally, a synthetic folder
 * holding the newest images is put first. Returns null when the query gives no cursor or no rows.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.tool.DateUtil;

class ImageProvider {

    private static String[] getImageFilterMimeTypes() {
        // These three values fill the three ? placeholders in the selection of getImageCursor, so
        // adding a type needs another placeholder there too.
        return new String[]{"image/jpeg", "image/png", "image/bmp", };
    }

    private static String[] getImageFilterSuffixs() {
        // Matched against file names listed from disk, separately from the MIME filter. endsWith
        // is case-sensitive, so a name ending in ".JPG" does not match.
        return new String[]{".jpg", ".png", ".jpeg", ".bmp", };
    }

    private static Cursor getImageCursor(Context context) {
        //确定显示那些列
        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
        String selection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?) and "
                + MediaStore.Images.Media.SIZE + " > 0";
        String[] selectionArgs = getImageFilterMimeTypes();
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(imageUri, projection, selection, selectionArgs, sortOrder);

        return mCursor;
    }

    public static List<ImageFolder> getImageFolderList(Context context) {

        // Short form that leaves out the latest-images folder.
        return getImageFolderList(context, false, 0, null);
    }

    public static List<ImageFolder> getImageFolderList(Context context, boolean containsLatest, int latestCount, String latestDirName) {

        Cursor mCursor = getImageCursor(context);
        List<ImageFolder> folders = null;

        if (mCursor != null && mCursor.getCount() > 0) {
            int pathColumn = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateAddedColumn = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

            Map<String, ImageFolder> folderHashMap = new HashMap<String, ImageFolder>();
            folders = new ArrayList<ImageFolder>();
            ImageFolder latestFolder = null; List<String> latestItems = null;

            ImageItem imageItemClone = new ImageItem();

            String path;
            File file;
            long addTime;
            Date addDt;
            final String[] filterSuffix = getImageFilterSuffixs();
            while (mCursor.moveToNext()) {
                path = mCursor.getString(pathColumn);

                addTime = mCursor.getLong(dateAddedColumn);
                addDt = new Date(addTime * 1000);
                DateUtil.toString(addDt, "yyyy-MM-dd HH:mm:ss");

                file = new File(path);
                // Rows whose file no longer exists are skipped, so they count neither toward the
                // latest folder nor as covers.
                if (!file.exists()) continue;

                ImageItem imageItem = (ImageItem)imageItemClone.clone();
                imageItem.Path = path;
                imageItem.Name = file.getName();

                if (containsLatest) {
                    // Created on the first existing image, which the DATE_ADDED DESC order makes
                    // the newest, and that image becomes its cover.
                    if (latestFolder == null) {
                        latestFolder = new ImageFolder();
                        latestFolder.Name = latestDirName;
                        latestFolder.Path = latestDirName;
                        latestFolder.Cover = imageItem;
                        latestItems = new ArrayList<String>();
                    }

                    // Only the first latestCount paths are kept. With latestCount 0, the folder is
                    // still created but stays empty.
                    if (latestItems.size() < latestCount) {
                        latestItems.add(path);
                    }
                }

                File dirFile = file.getParentFile();
                if (dirFile == null) continue;

                String dirPath = dirFile.getAbsolutePath();

                // Each directory is listed once. Later images from it are skipped here, so its
                // cover stays its first and newest image.
                if (!folderHashMap.containsKey(dirPath)) {
                    String[] items = dirFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            boolean b = false;

                            for (String item : filterSuffix) {
                                if (filename.endsWith(item)) {
                                    b = true; break;
                                }
                            }

                            return b;
                        }
                    });

                    // list returns null when the directory can't be read. No folder is added, and
                    // since nothing goes into the map, a later image from the same directory tries
                    // again.
                    if (items == null) continue;

                    int picSize = items.length;
                    ImageFolder folder = new ImageFolder();
                    folder.Path = dirPath;
                    // The count comes from the disk listing, not from the media store, so it can
                    // include files the query excluded, such as zero-size ones with a matching
                    // suffix.
                    folder.Count = picSize;
                    folder.Cover = imageItem;
                    folder.Name = dirFile.getName();
                    folder.setImageItemsByItemNames(items);

                    folderHashMap.put(dirPath, folder);
                    folders.add(folder);
                }
            }

            mCursor.close();

            // latestFolder is non-null whenever folders is non-empty, because every added folder
            // came from an image that first passed the latest-folder block.
            if (containsLatest && folders.size() > 0) {
                List<ImageItem> imageItems = new ArrayList<>(latestItems.size());
                for (String item : latestItems) {
                    ImageItem imageItem = (ImageItem)imageItemClone.clone();
                    imageItem.Path = item;

                    imageItems.add(imageItem);
                }
                latestFolder.setImageItems(imageItems);
                // Count is the number of kept paths: 250 images with latestCount 100 give 100.
                latestFolder.Count = latestItems.size();

                // Index 0 puts the latest folder ahead of the directories, which stay in the order
                // of their newest image.
                folders.add(0, latestFolder);
            }
        }

        return folders;
    }
}
