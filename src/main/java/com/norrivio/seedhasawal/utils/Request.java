/*
 * Builds a WebService client through Retrofit, turning JSON bodies into objects with Gson; each
 * call builds a new client.
 */
package com.norrivio.seedhasawal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Request {

    /**
     * The system property API_BASE_URL, when set, takes the place of Const.API_BASE_URL.
     * Callbacks run on the main thread.
     */
    public static WebService create() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The property is read on each call, so only clients built after it changes use the new
        // address.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("API_BASE_URL", Const.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Only enqueued callbacks pass through here; execute() returns on the
                        // caller's thread.
                        handler.post(command);
                    }
                })
                .build()
                .create(WebService.class);
    }
}
