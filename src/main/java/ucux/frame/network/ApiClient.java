/*
 * Singleton Retrofit client whose base URL is read from AppDataCache on each call. getRetrofit
 * caches one Retrofit and rebuilds it when that URL changes, while createOkHttpClient is routed to
 * getOkHttpClient so every rebuild reuses one lazily made OkHttpClient. Requests pass two logging
 * interceptors and an auth-token network interceptor, with FastJson converting bodies.
 */
package ucux.frame.network;

import java.util.concurrent.TimeUnit;

import ms.frame.network.MSApiClient;
import ms.frame.network.MSLogInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import ucux.lib.config.BaseConfig;
import ucux.mgr.cache.AppDataCache;

public class ApiClient extends MSApiClient {

    private OkHttpClient client;

    private ApiClient() {
    }

    /**
     * The instance is made when getInstance first touches Holder, and JVM class initialisation
     * runs that creation once.
     */
    private static class Holder {
        private static final ApiClient client= new ApiClient();
    }

    public static ApiClient getInstance(){
        return Holder.client;
    }

    @Override
    protected String getBaseUrl() {
        return AppDataCache.instance().getBaseUrl();
    }

    @Override
    protected long getTimeOut() {
        return 30;
    }

    @Override
    protected TimeUnit getTimeOutUnit() {
        return BaseConfig.API_TIME_OUT_UNIT;
    }

   Retrofit mRetrofit;

    // Rebuilds the Retrofit instance when the base url has changed
    @Override
    public Retrofit getRetrofit() {
        // Compares the current base URL text with the cached Retrofit's; e.g. after AppDataCache
        // switches servers, the next call yields a new Retrofit while the OkHttpClient stays the
        // same.
        if (mRetrofit == null || !getBaseUrl().equals(mRetrofit.baseUrl().toString())) {
            OkHttpClient mOkHttpClient = createOkHttpClient();
            mRetrofit = createRetrofit(mOkHttpClient, getBaseUrl());
        }
        return mRetrofit;
    }

    @Override
    protected OkHttpClient.Builder createOkhttpClientBuilder() {
        Interceptor logInterceptor = new MSLogInterceptor();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        AuthTokenInterceptor authInterceptor = new AuthTokenInterceptor();

        // Only the connect timeout is set, to 30 in BaseConfig's unit; the auth interceptor is a
        // network interceptor, so it runs on each request that reaches the network, after the
        // application-level loggers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(getTimeOut(), getTimeOutUnit())
                .addInterceptor(logInterceptor)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(authInterceptor)
                .retryOnConnectionFailure(true);
        return builder;
    }

    @Override
    protected OkHttpClient createOkHttpClient() {
        return getOkHttpClient();
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null){
            client = super.createOkHttpClient();
        }
        return client;
    }

    @Override
    protected Converter.Factory createJsonConverter() {
        return FastJsonConverterFactory.create();
    }



}
