// Stand-in for the unserved Easemob SDK's VideoMessageBody: a video file with its thumbnail and length.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String localThumb;
    private final int length;
    private final long videoFileLength;

    /** length is the play time in seconds; the byte size is read from the file. */
    public VideoMessageBody(File videoFile, String localThumb, int length) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        videoFileLength = videoFile.length();
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    /** The server-made thumbnail and its secret; null since there is no server. */
    public String getThumbnailUrl() {
        return null;
    }

    public String getThumbnailSecret() {
        return null;
    }
}
