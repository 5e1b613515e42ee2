/*
 * Runs one download: it loads the local record, gets the file length, splits the file into blocks,
 * downloads each block on the executor, and then reports through the listener. start builds an
 * RxJava chain in which the length step checks the local file and can end early with a
 * DownException. Each block becomes its own Observable subscribed on the executor, so blocks run
 * in parallel. mBytesWritten and lastTime are updated from the block threads for throttled
 * progress. isStop, set by stop, makes the block loops exit, so completion saves the record
 * instead of finishing.
 */
package ucux.app.v4.mgr.download;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.entity.common.fileshare.DownFileBlock;

/**
 *
 * 1.给开始下载，进度更新提供接口.
 * 2.协调远端与本地文件处理
 * 3.批量任务处理
 * 4.真正分块实现：修改文件。
 */
public class DownloadMediator implements IDownMediator {


    private Executor mExecutor; //用于基于rxjava的线程池
    private AbsLocalRecorder mLocalTask;//本地文件操作
    private AbsRemoteRequester mRemoteTask;//远程文件请求
    private DownloadListener mDownloadListener;
    private static final String TAG = "Download";

    /**
     * Written by stop on one thread and read by the block loops on others.
     */
    private volatile boolean isStop;
    /**
     * Shared by all block threads, so atomic adds keep the total exact.
     */
    private AtomicLong mBytesWritten = new AtomicLong(0);
    private volatile long lastTime;
    private static final int MAX_BLOCK_COUNT = 3;
    private static final long MIN_BLOCK_SIZE = 1024 * 100;//100kb

    public DownloadMediator(Executor executor, AbsRemoteRequester remoteTask, AbsLocalRecorder localTask) {
        this.mExecutor = executor;
        this.mRemoteTask = remoteTask;
        // Both helpers get their back-reference here, so they can be used right after
        // construction.
        mRemoteTask.setMediator(this);
        this.mLocalTask = localTask;
        mLocalTask.setMediator(this);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public void start() {
        // Both values are reset so a mediator can run again after a stop.
        isStop = false;
        mBytesWritten.set(0);

        //先处理文件问题
        if (!mLocalTask.isFileExist()) {
            // A record without its file is useless, so it is deleted and loadFileRecord starts
            // fresh with size 0.
            mLocalTask.deleteFileRecord(mRemoteTask.getUrl());
        }
        mLocalTask.loadFileRecord();

        if (mDownloadListener != null && mLocalTask.isFileExist()) {
            //计算当前进度
            increaseBytesWritten((long) (mLocalTask.getFileSize() * mLocalTask.getProgress()));
        }

        // fetchFileLength runs on the calling thread, while each block is subscribed on the
        // executor, so start returns before the blocks finish.
        fetchFileLength()//获取文件的长度
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long fileSize) {
                        //设置文件long型长度
                        mLocalTask.setFileSize(fileSize);

                        // An existing file shorter than the recorded size is kept and downloaded
                        // into.
                        if (!mLocalTask.isFileExist()) {
                            // 直接创建新文件
                            try {
                                mLocalTask.createFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new DownException(DownException.ERROR_CREATE_FILE_FAIL);//创建文件失败
                            }
                        } else if (mLocalTask.isEntireFile()) {
                            throw new DownException(DownException.ERROR_FILE_HAS_EXISTED);//文件已经存在
                        }
                        // This check runs after createFile, so an empty remote file still leaves
                        // an empty local file behind.
                        if (fileSize == 0) {
                            throw new DownException(DownException.ERROR_EMPTY_FILE);//下载的是空文件
                        }
                    }
                })
                .flatMap(new Func1<Long, Observable<DownFileBlock>>() {
                    @Override
                    public Observable<DownFileBlock> call(Long fileSize) {
                        //获取了本地记录的文件块，直接使用
                        List<DownFileBlock> blocks = mLocalTask.getFileBlocks();
                        // Stored blocks keep their bytesWritten, which lets downloadBlock resume
                        // each block at its own offset.
                        if (blocks == null || blocks.isEmpty()) {
                            // 分块并存储
                            blocks = makeBlocks(fileSize);
                            mLocalTask.setFileBlocks(blocks);
                        }
                        return Observable.from(blocks);
                    }
                })
                .flatMap(new Func1<DownFileBlock, Observable<?>>() {
                    @Override
                    public Observable<?> call(DownFileBlock downFileBlock) {
                        // The merged stream completes only after every block observable completes,
                        // and the first error ends it.
                        return newDownloadBlockTask(downFileBlock)
                                .subscribeOn(Schedulers.from(mExecutor));
                    }
                })
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        onDownloadCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onDownloadError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    private void onDownloadCompleted() {
        // After a stop the blocks return early, so completion here means paused, and the record
        // with per-block counts is saved for the next start.
        if (isStop) {
            //暂停时，保存进度
            mLocalTask.saveFileRecord(mRemoteTask.getUrl());
        } else {
            //当前状态是完成
            if (mDownloadListener != null) {
                // An explicit 1.0 is sent because increaseBytesWritten never reports 0.98 or
                // above.
                mDownloadListener.onProgress(mRemoteTask.getUrl(), 1.0d);
                mDownloadListener.onComplete(mRemoteTask.getUrl());
            }
            // The record is removed once finished, so a later start of the same URL does not
            // resume from stale blocks.
            mLocalTask.deleteFileRecord(mRemoteTask.getUrl());
        }
    }

    private void onDownloadError(Throwable e) {
        // An existing complete file is reported as a normal completion.
        if (e instanceof DownException && (((DownException) e).code == DownException.ERROR_FILE_HAS_EXISTED)) {
            mDownloadListener.onProgress(mRemoteTask.getUrl(), 1.0d);
            mDownloadListener.onComplete(mRemoteTask.getUrl());
        } else {
            //当前状态是报错
            mDownloadListener.onError(mRemoteTask.getUrl(), e);
        }
    }


    //获取文件大小，本地记录没有时请求远程
    private Observable<Long> fetchFileLength() {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long fileSize;
                long localFileSize = mLocalTask.getFileSize();
                // A stored nonzero size skips the remote length request.
                if (localFileSize != 0) {
                    fileSize = localFileSize;
                    subscriber.onNext(fileSize);
                } else {
                    try {
                        fileSize = mRemoteTask.getFileSize(mRemoteTask.getUrl());
                    } catch (Exception e) {
                        // In RxJava 1, an exception thrown inside OnSubscribe during subscribe is
                        // delivered to the subscriber's onError.
                        throw new DownException(e);
                    }
                    subscriber.onNext(fileSize);//远程文件的长度
                }
                subscriber.onCompleted();
            }
        });
    }


    //开启对实际数据流的切块下载.
    private Observable<Object> newDownloadBlockTask(final DownFileBlock block) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // A normal return, including after a stop or a non-206 status, counts as the
                    // block's completion.
                    mRemoteTask.downloadBlock(block);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(new DownException(e));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 1.将长文件拆分为多个小块进行下载,分块数目及每块大小问题:
     * a).三块，最后一块大小为最后剩余大小
     * b).根据文件长度调整块大小，至少100KB
     *
     * @param fileLength 实际文件的长度
     */
    private List<DownFileBlock> makeBlocks(long fileLength) {
        List<DownFileBlock> blocks = new ArrayList<>();
        if (fileLength == 0)
            return blocks;

        // Example: 900,000 bytes give a default block size of 300,000.
        long defaultBlockSize = fileLength / MAX_BLOCK_COUNT;
        // Example: a 250 KB file gives a default of about 83 KB, below 100 KB, so it is cut into
        // 100 KB pieces: 0–99 KB, 100–199 KB and 200–249 KB, with the last end clamped to the
        // final byte.
        if (defaultBlockSize < MIN_BLOCK_SIZE) {
            long start = 0;
            while (start < fileLength) {
                long endIndex = Math.min(start + MIN_BLOCK_SIZE - 1, fileLength - 1);
                blocks.add(new DownFileBlock(mRemoteTask.getUrl(), start, endIndex, 0));
                start += MIN_BLOCK_SIZE;
            }
        } else {
            for (int i = 0; i < MAX_BLOCK_COUNT; i++) {
                // Ranges are inclusive. Example: 900,000 bytes give 0–299,999, 300,000–599,999 and
                // 600,000–899,999.
                DownFileBlock block = new DownFileBlock(mRemoteTask.getUrl(), i * defaultBlockSize, (i + 1) * defaultBlockSize - 1, 0);
                // Integer division can leave up to two bytes over. Stretching the third block to
                // fileLength-1 covers them; for example, 900,001 bytes end at 900,000.
                if (i == 2)//第三块调整到文件结尾
                    block.setEnd(fileLength - 1);
                blocks.add(block);
            }
        }
        return blocks;

    }

    //是否暂停的标记
    @Override
    public boolean isStop() {
        return isStop;
    }

    //暂停方法
    public void stop() {
        // Only the flag changes; running blocks notice it after their next chunk.
        isStop = true;
    }

    //远程请求url
    @Override
    public String getRemoteUrl() {
        return mRemoteTask.getUrl();
    }

    //本地文件url
    @Override
    public String getLocalUrl() {
        return mLocalTask.getUrl();
    }

    @Override
    public void increaseBytesWritten(long length) {
        // Nothing is reported while the size is still unknown (0), which also avoids dividing by
        // zero.
        if (mLocalTask.getFileSize() != 0) {
            float progress = mBytesWritten.addAndGet(length) * 1.0f / mLocalTask.getFileSize();//当前进度
            // Callbacks stop at 98% and are limited to one per 50 ms; the final 1.0 comes from the
            // completion path.
            if (mDownloadListener != null && progress < 0.98) {
                if (System.currentTimeMillis() - lastTime > 50) {
                    mDownloadListener.onProgress(mRemoteTask.getUrl(), progress);//进度回调刷新UI
                    lastTime = System.currentTimeMillis();
                }
            }
        }
    }
}
