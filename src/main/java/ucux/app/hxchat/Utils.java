/*
 * Holds two helpers. getVideoMetadata reads a video's width, height and duration with
 * MediaMetadataRetriever, and any missing or non-numeric value becomes 0. createVideoThumbnail
 * makes a platform thumbnail and writes it as a JPEG. Neither method throws: errors are logged,
 * the metadata keeps whatever values were read, and the thumbnail method returns false.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * Video helpers for the video picker: reads a video's size and length, and writes its thumbnail.
 */
public class Utils {

    public static class VideoMetadata {
        private int width;
        private int height;
        private int duration;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Length in milliseconds. */
        public int getDuration() {
            return duration;
        }
    }

    /** Unreadable values stay 0. */
    public static VideoMetadata getVideoMetadata(String videoPath) {
        VideoMetadata metadata = new VideoMetadata();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the source cannot be opened, all three values stay 0. If a later step fails, the
            // values already read are kept.
            retriever.setDataSource(videoPath);
            metadata.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadata.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally, so native resources are freed on failure too; an error
                // while releasing is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metadata;
    }

    private static int parseInt(String value) {
        try {
            // A null or unparseable value such as "12.5" gives 0 instead of an exception.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes a JPEG thumbnail of the video to thumbnailPath; false when none could be made. */
    public static boolean createVideoThumbnail(Context context, String videoPath, String thumbnailPath) {
        // Returns null when no frame can be decoded, and the method then writes nothing.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null)
            return false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbnailPath);
            // At quality 100, the result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    // The stream is closed whether or not the write succeeded.
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
