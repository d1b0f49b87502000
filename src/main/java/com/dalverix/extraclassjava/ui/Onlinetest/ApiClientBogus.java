package com.dalverix.extraclassjava.ui.Onlinetest;

import com.dalverix.extraclassjava.retrofit.ApiClient2;

import retrofit2.Retrofit;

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
            retrofit = ApiClient2.build(base);
            builtFor = base;
        }
        return retrofit;
    }
}
