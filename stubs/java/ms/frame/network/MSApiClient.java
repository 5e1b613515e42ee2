// Stand-in for the unserved ms.frame library's MSApiClient: the base that builds an OkHttp client and a Retrofit with the RxJava adapter.
package ms.frame.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public abstract class MSApiClient {

    protected abstract String getBaseUrl();

    protected abstract long getTimeOut();

    protected abstract TimeUnit getTimeOutUnit();

    protected abstract OkHttpClient.Builder createOkhttpClientBuilder();

    protected abstract Converter.Factory createJsonConverter();

    public abstract Retrofit getRetrofit();

    protected OkHttpClient createOkHttpClient() {
        return createOkhttpClientBuilder().build();
    }

    protected Retrofit createRetrofit(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(createJsonConverter())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
