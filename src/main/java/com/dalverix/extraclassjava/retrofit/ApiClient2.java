package com.dalverix.extraclassjava.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit behind APIInterface. The base URL is APIInterface.BASE_URL unless the system property
 * "extraclass.api.base" names another one.
 */
public class ApiClient2 {

    private static Retrofit retrofit;
    private static String builtFor;

    public static synchronized Retrofit getClient() {
        String base = System.getProperty("extraclass.api.base", APIInterface.BASE_URL);
        if (retrofit == null || !base.equals(builtFor)) {
            retrofit = build(base);
            builtFor = base;
        }
        return retrofit;
    }

    /** A Retrofit on base with the Gson converter; ApiClientBogus builds its client here too. */
    public static Retrofit build(String base) {
        return new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                // Retrofit finds the main thread by itself only on Dalvik; the callbacks touch
                // views, so they are posted there on every host.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
