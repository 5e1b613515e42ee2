// Stand-in for the unserved ms.frame library's MSLogInterceptor: an OkHttp interceptor that logs each call's request line, status and time.
package ms.frame.network;

import java.io.IOException;

import ms.frame.manager.MSLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MSLogInterceptor implements Interceptor {

    private static final String TAG = "MSLogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        MSLogger.d(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            MSLogger.d(TAG, "<-- FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        MSLogger.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
