// Stand-in for the unserved Easemob SDK's ImageMessageBody: an image file sent as a message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    /** The server-made thumbnail; null since there is no server. */
    public String getThumbnailUrl() {
        return null;
    }
}
