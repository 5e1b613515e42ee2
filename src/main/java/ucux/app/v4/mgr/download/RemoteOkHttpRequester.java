/*
 * Implements AbsRemoteRequester's two hooks with one OkHttpClient. getFileSize sends a HEAD
 * request and reads Content-Length. getBlockResult fetches one byte range with a Range header and
 * returns the status code with the body stream.
 */
package ucux.app.v4.mgr.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requester: the length from a HEAD request, blocks by Range requests.
 */
public class RemoteOkHttpRequester extends AbsRemoteRequester {

    /**
     * A single client shared by every instance, so all requests share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public RemoteOkHttpRequester(String remoteUrl) {
        super(remoteUrl);
    }

    @Override
    long getFileSize(String remoteUrl) throws Exception {
        Request request = new Request.Builder().url(remoteUrl).head().build();
        Response response = CLIENT.newCall(request).execute();
        try {
            // An unsuccessful response or a missing Content-Length gives 0. A non-numeric header
            // throws NumberFormatException to the caller.
            if (!response.isSuccessful()) return 0;
            String length = response.header("Content-Length");
            return length == null ? 0 : Long.parseLong(length);
        } finally {
            response.close();
        }
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long startIndex, long endIndex) throws Exception {
        Request request = new Request.Builder().url(remoteUrl)
                .header("Range", "bytes=" + startIndex + "-" + endIndex).build();
        Response response = CLIENT.newCall(request).execute();
        // The response is left open so the returned stream can still be read; the caller closes
        // that stream.
        return new BlockResult(response.code(), response.body().byteStream());
    }
}
