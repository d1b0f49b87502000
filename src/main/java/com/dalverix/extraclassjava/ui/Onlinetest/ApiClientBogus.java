package com.dalverix.extraclassjava.ui.Onlinetest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit behind ExamAPI. The base URL is the exam portal's ".../api/mweb/" unless the system
 * property "extraclass.exam.base" names another one.
 */
public class ApiClientBogus {

    private static final String BASE_URL = "http://www.portal.example/api/mweb/";

    private static Retrofit retrofit;
    private static String builtFor;

    public static synchronized Retrofit getClient() {
        String base = System.getProperty("extraclass.exam.base", BASE_URL);
        if (retrofit == null || !base.equals(builtFor)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does by itself only on Android's VM.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            builtFor = base;
        }
        return retrofit;
    }
}
