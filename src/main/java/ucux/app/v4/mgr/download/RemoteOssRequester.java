/*
 * Reads an OSS object in byte ranges for the download manager. getFileSize sends a HEAD request
 * and stores the bucket and object key, and getBlockResult then reuses them for each ranged GET.
 * The OSS client and bucket name come from AliOssFactory.
 */
package ucux.app.v4.mgr.download;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;

import ucux.app.info.fileshare.AliOssFactory;
import ucux.app.info.fileshare.utils.FileShareUtil;

/**
 * 阿里云OSS 请求
 */
public class RemoteOssRequester extends AbsRemoteRequester {

    /**
     * The bucket and key are cached here after the first request, so later block requests skip
     * parsing the URL again.
     */
    private String mBucketName;
    private String mObjectKey;

    public RemoteOssRequester(String remoteUrl) {
        super(remoteUrl);
    }

    @Override
    long getFileSize(String remoteUrl) throws Exception {
        long size = 0;
        mBucketName = AliOssFactory.getAliOssProcessor().getBucketName();
        mObjectKey = FileShareUtil.parseToObjectKey(getUrl());
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(mBucketName, mObjectKey);
        HeadObjectResult headObject = AliOssFactory.getAliOssProcessor().getOssClient().headObject(headObjectRequest);
        // Any status other than 200 leaves the size at 0 rather than throwing; transport failures
        // still propagate as exceptions.
        if (headObject.getStatusCode() == 200) {
            size = headObject.getMetadata().getContentLength();
        }
        return size;
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long startPos, long endPos) throws Exception {
        // These are filled here only when both are still empty, which happens when no size request
        // has run first on this instance.
        if(TextUtils.isEmpty(mBucketName) && TextUtils.isEmpty(mObjectKey)){
            mBucketName = AliOssFactory.getAliOssProcessor().getBucketName();
            mObjectKey = FileShareUtil.parseToObjectKey(remoteUrl);
        }
        GetObjectRequest request = new GetObjectRequest(mBucketName, mObjectKey);
        // The start and end positions are passed to the OSS Range without change; the caller
        // decides the block boundaries.
        request.setRange(new Range(startPos, endPos));
        GetObjectResult result = AliOssFactory.getAliOssProcessor().getOssClient().getObject(request);
        // The status code and open content stream are handed back together, leaving the caller to
        // check the status and read the stream.
        return new BlockResult(result.getStatusCode(), result.getObjectContent());
    }
}
