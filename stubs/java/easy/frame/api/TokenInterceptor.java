// Stand-in for the unserved easy.frame library's TokenInterceptor: an OkHttp interceptor that adds the subclass's token headers to every request.
package easy.frame.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class TokenInterceptor implements Interceptor {

    /** Read once per request; each entry is set as a header (replacing any of the same name). */
    protected abstract Map<String, String> getTokens();

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> tokens = getTokens();
        if (tokens != null && !tokens.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : tokens.entrySet())
                builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
