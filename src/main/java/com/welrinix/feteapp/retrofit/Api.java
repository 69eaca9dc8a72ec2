package com.welrinix.feteapp.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the backend client. The base URL is the "fete.backend" setting, read on every call, and
 * the client is rebuilt only when it changes. Replies are handed to the main thread.
 */
public class Api {

    private static String baseUrl;
    private static ApiInterface client;

    public static synchronized ApiInterface getClient() {
        String url = System.getProperty("fete.backend", "http://127.0.0.1:8095/");
        if (client == null || !url.equals(baseUrl)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(handler::post)
                    // Scalars first, so Call<String> replies arrive as raw text.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            client = retrofit.create(ApiInterface.class);
            baseUrl = url;
        }
        return client;
    }
}
