// Stand-in for the unserved Easemob SDK's FileMessageBody: common fields of bodies that carry a file.
package com.easemob.chat;

import java.io.File;

/**
 * The remote URL and secret are only ever set by a chat server; with the in-memory
 * chat manager they stay null.
 */
public abstract class FileMessageBody extends MessageBody {

    private final String fileName;
    private final String localUrl;

    FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return null;
    }

    public String getSecret() {
        return null;
    }
}
