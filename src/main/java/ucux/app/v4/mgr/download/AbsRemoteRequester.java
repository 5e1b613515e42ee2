/*
 * Downloads byte ranges of one remote file into the local file whose path comes from the mediator.
 * downloadBlock asks the subclass for a range that starts after the bytes the block already holds,
 * then writes the stream at that offset. Each chunk is reported to the mediator for progress.
 * Subclasses supply the length lookup and the ranged request, and setMediator must be called
 * before downloadBlock.
 */
package ucux.app.v4.mgr.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import ucux.entity.common.fileshare.DownFileBlock;

/**
 * 远程文件请求器
 */
public abstract class AbsRemoteRequester {

    private volatile IDownMediator mDownMediator;
    private String mRemoteUrl;

    public AbsRemoteRequester(String remoteUrl) {
        this.mRemoteUrl = remoteUrl;
    }

    public void setMediator(IDownMediator downMediator) {
        this.mDownMediator = downMediator;
    }

    public String getUrl() {
        return mRemoteUrl;
    }


    /**
     * 下载每块的具体实现，如下载进度记录
     */
    void downloadBlock(DownFileBlock block) throws Exception {
        //设置偏移量，以便从这个点开始读取
        long start = block.getStart() + block.getBytesWritten();
        // Example: a block spanning 0..999 with 400 bytes written requests 400..999.
        BlockResult blockResult = getBlockResult(mRemoteUrl, start, block.getEnd());
        RandomAccessFile accessFile = null;
        InputStream inputStream = null;
        try {
            // Only a 206 partial-content reply is written. Any other status returns without
            // writing or throwing, leaving the block's count unchanged.
            if (blockResult.getStatusCode() == 206) {
                // The "rwd" mode writes content to storage synchronously, so bytes counted in the
                // block are already on disk.
                accessFile = new RandomAccessFile(new File(mDownMediator.getLocalUrl()), "rwd");
                accessFile.seek(start);//不能直接修改block.start，因为计算进度要用
                byte[] buf = new byte[1024 * 4];
                inputStream = blockResult.getInputStream();
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    accessFile.write(buf, 0, len);
                    // The count is updated before the stop check, so it matches what was written
                    // and a resume continues from exactly there.
                    block.setBytesWritten(block.getBytesWritten() + len);
                    // On stop, the last chunk is written and counted in the block but not added to
                    // the mediator's progress total.
                    if (mDownMediator.isStop())
                        break;
                    mDownMediator.increaseBytesWritten(len);
                }
            }
        } finally {
            try {
                // Close failures are only printed, so they never replace an exception from the
                // copy loop.
                if (accessFile != null) {
                    accessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取远程文件长度（以字节为单位）
     *
     * @param remoteUrl 远程文件请求路径
     * @return 远程文件长度
     */
    abstract long getFileSize(String remoteUrl) throws Exception;

    /**
     * 以流形式给定远程文件流
     *
     * @param remoteUrl  远程文件路径
     * @param startIndex 开始读取位置
     * @param endIndex   结束读取位置
     * @return 远程文件流
     */
    abstract BlockResult getBlockResult(String remoteUrl, long startIndex, long endIndex) throws Exception;


    /**
     * Pairs the response status with the body stream; downloadBlock closes the stream after use.
     */
    static class BlockResult {
        final int statusCode;
        final InputStream inputStream;

        public BlockResult(int statusCode, InputStream inputStream) {
            this.statusCode = statusCode;
            this.inputStream = inputStream;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

}
