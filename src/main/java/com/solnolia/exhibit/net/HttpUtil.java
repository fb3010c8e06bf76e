/*
 * Builds one Retrofit service for the whole app, lazily, on the first getInstance call. Every call
 * goes through one OkHttp client, bodies are converted by fastjson, and replies come back as
 * RxJava 2 types.
 */
package com.solnolia.exhibit.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.solnolia.exhibit.util.ConstUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The backend's client: every request carries the stored token in the "token" header.
 */
public class HttpUtil {
    private static HttpUtil instance;
    private final BaseService apiService;

    private HttpUtil() {
        // The interceptor reads the token from SpUtil on each request rather than once at build
        // time. A token saved after login therefore applies to later calls without rebuilding the
        // client, and with none saved the header is sent empty.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SpUtil.getString("token", "")).build()))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(ConstUtil.baseUrl)
                .client(client)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseService.class);
    }

    /**
     * Synchronized so that two threads calling on first use cannot each build a client.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public BaseService getApiService() {
        return apiService;
    }
}
