package com.rallerel.news.us.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The news server's client. Its address is the setting "news.server" (a system property), by
 * default the server on this machine.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static <T> T getApi(Class<T> service) {
        String baseUrl = System.getProperty("news.server", "http://localhost:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
