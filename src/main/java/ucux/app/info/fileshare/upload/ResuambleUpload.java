/*
 * Starts one resumable upload of a local file to a bucket and object with the OSS SDK and returns
 * its task. The record directory is created if missing and passed to the request so the SDK can
 * keep the upload's progress there. The callbacks only log progress, success and errors. Callers
 * learn the outcome from the returned task, for example through getResult, which waits and throws
 * on failure.
 */
package ucux.app.info.fileshare.upload;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;

/**
 * Resumable (multipart) upload of one local file to bucket/object; the upload record is kept in
 * recordDirectory so an interrupted upload continues where it stopped.
 */
public class ResuambleUpload {
    private static final String TAG = "ResuambleUpload";

    private OSS oss;
    private String bucket;
    private String object;
    private String uploadFilePath;
    private String recordDirectory;

    public ResuambleUpload(OSS client, String bucket, String object, String uploadFilePath, String recordDirectory) {
        this.oss = client;
        this.bucket = bucket;
        this.object = object;
        this.uploadFilePath = uploadFilePath;
        this.recordDirectory = recordDirectory;
    }

    public OSSAsyncTask resumableUploadWithRecordPathSetting() {
        File recordDir = new File(recordDirectory);
        // Creates the directory and any missing parents before the request refers to it.
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        ResumableUploadRequest request = new ResumableUploadRequest(bucket, object, uploadFilePath, recordDirectory);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Logs the bytes sent so far against the file size; nothing else reads the
                // progress.
                Log.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload starts asynchronously, and this method returns the task at once.
        return oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d(TAG, "success: " + object);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Either exception may be null, so each is logged only when present.
                if (clientExcepion != null) {
                    Log.e(TAG, "client error", clientExcepion);
                }
                if (serviceException != null) {
                    Log.e(TAG, "service error: " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
                }
            }
        });
    }
}
