/*
 * Holds the download record for one local path, a DownFile with size, progress and blocks, and
 * checks or creates the file on disk. The mediator must be set before loadFileRecord, which asks
 * it for the remote URL. Every record getter and setter needs loadFileRecord to have run first,
 * because mDownFile stays null until then. Subclasses store, load and delete the record by remote
 * URL.
 */
package ucux.app.v4.mgr.download;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;

/**
 * 本地文件记录器
 */
abstract class AbsLocalRecorder {

    private String mLocalUrl;

    protected volatile DownFile mDownFile;
    private volatile IDownMediator mDownMediator;

    public AbsLocalRecorder(String localUrl) {
        mLocalUrl = localUrl;
    }

    public void setMediator(IDownMediator downMediator) {
        this.mDownMediator = downMediator;
    }

    String getUrl() {
        return mLocalUrl;
    }

    void loadFileRecord() {
        mDownFile = loadFileRecord(mDownMediator.getRemoteUrl());
        // The new record has size 0, which later makes the mediator ask the remote side for the
        // length.
        if (mDownFile == null) {//没记录,则创建新的
            mDownFile = new DownFile(mDownMediator.getRemoteUrl(), mLocalUrl, 0, 0d);
        }
        // Stored progress is not trusted; it is recomputed from the blocks' written bytes.
        mDownFile.setProgress(calcProgress(mDownFile));
    }

    /**
     * 通过分块信息计算当前实际进度
     */
    protected double calcProgress(DownFile downFile) {
        double progress;
        // A size of 0 is handled here, so the division below never divides by zero.
        if (downFile == null || downFile.getSize() == 0 || downFile.getBlocks() == null || downFile.getBlocks().isEmpty()) {
            progress = 0;
        } else {
            long bytesWritten = 0;
            for (int i = 0; i < downFile.getBlocks().size(); i++) {
                DownFileBlock block = downFile.getBlocks().get(i);
                bytesWritten += block.getBytesWritten();
            }
            // Example: blocks with 100 and 50 bytes written in a 300-byte file give 0.5.
            progress = bytesWritten * 1.0 / downFile.getSize();
        }
        return progress;
    }

    double getProgress() {
        return mDownFile.getProgress();
    }

    void setFileBlocks(List<DownFileBlock> blocks) {
        mDownFile.setBlocks(blocks);
    }

    List<DownFileBlock> getFileBlocks() {
        return mDownFile.getBlocks();
    }

    void setFileSize(long fileSize) {
        mDownFile.setSize(fileSize);
    }

    long getFileSize() {
        return mDownFile.getSize();
    }


    /**
     * 判断本地文件是否存在
     */
    boolean isFileExist() {
        File file = new File(getUrl());
        return file.exists();
    }

    /**
     * 判断本地记录的文件大小与本地实际文件大小是否相等
     */
    boolean isEntireFile() {
        File file = new File(getUrl());
        // A file counts as complete only when its length on disk equals the recorded size.
        return file.exists() && file.length() == getFileSize();
    }

    //创建本地文件
    void createFile() throws IOException {
        File file = new File(getUrl());
        // Existing files are left untouched, so a resumed download keeps the bytes already
        // written.
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
        }
    }


    /**
     * 根据远程url删除本地文件记录
     */
    abstract void deleteFileRecord(String remoteUrl);

    /**
     * 根据远程url存储本地文件记录
     */
    abstract void saveFileRecord(String remoteUrl);

    /**
     * 根据远程url获取本地文件记录
     */
    abstract DownFile loadFileRecord(String remoteUrl);

}
