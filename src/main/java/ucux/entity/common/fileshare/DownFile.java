/*
 * Tracks one download: remote Url, local path, total Size and Progress. The four-argument
 * constructor leaves Blocks null; the block list is attached separately through setBlocks.
 */
package ucux.entity.common.fileshare;

import java.util.List;

/**
 * Local download record of one remote file, keyed by its URL; the blocks are stored in their own table.
 */
public class DownFile {

    public String Url;
    public String LocalUrl;
    public long Size;    // bytes
    /**
     * A fraction, not a percent: 512 of 2048 bytes written is 0.25.
     */
    public double Progress;    // 0..1
    /**
     * Filled by neither constructor, so readers must handle null.
     */
    public List<DownFileBlock> Blocks;

    public DownFile() {
    }

    public DownFile(String url, String localUrl, long size, double progress) {
        Url = url;
        LocalUrl = localUrl;
        Size = size;
        Progress = progress;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getLocalUrl() {
        return LocalUrl;
    }

    public void setLocalUrl(String localUrl) {
        LocalUrl = localUrl;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public double getProgress() {
        return Progress;
    }

    public void setProgress(double progress) {
        Progress = progress;
    }

    public List<DownFileBlock> getBlocks() {
        return Blocks;
    }

    public void setBlocks(List<DownFileBlock> blocks) {
        Blocks = blocks;
    }

}
