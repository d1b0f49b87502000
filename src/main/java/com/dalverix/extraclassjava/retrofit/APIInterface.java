/*
 * Declares the app's HTTP GET endpoints for Retrofit and builds the client that serves them. Each
 * method returns a Call whose path resolves against BASE_URL with its arguments sent as query
 * parameters; JSON bodies become the named model types through Gson, while ResponseBody methods
 * hand back the raw body. ApiClient lazily creates one shared implementation, trying a custom TLS
 * socket factory first and otherwise keeping a default OkHttpClient.
 */
package com.dalverix.extraclassjava.retrofit;

import com.dalverix.extraclassjava.ui.Login.Model.LoginConstant;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.VerifyMobile;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.registerOTP;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.validateToken;
import com.dalverix.extraclassjava.ui.home.Chapters.Models.ChapterMain;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model.PdfAndVideoMain;
import com.dalverix.extraclassjava.ui.home.Standard.Models.StandardMain;
import com.dalverix.extraclassjava.ui.home.Subjects.Model.SubjectMain;
import com.dalverix.extraclassjava.ui.home.model.CurrentVersion;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * Retrofit requires the trailing slash; relative paths are appended after Misc/, so
     * "User/verifyMobile" is requested under Misc/User/verifyMobile. A path with a leading slash
     * would instead replace everything after the host.
     */
    String BASE_URL = "https://learning.example/api/Misc/";

    /**
     * Retrofit leaves out a query parameter whose argument is null, so a null here sends the
     * request without that key.
     */
    @GET("User/verifyMobile")
    Call<VerifyMobile> verifyMobile(@Query("mobileno") String mobileno,@Query("secret") String secret);

    @GET("User/registration")
    Call<registerOTP> registerOTP(@Query("phone") String phone, @Query("otp") String otp, @Query("deviceid") String deviceid);

    @GET("User/validateToken")
    Call<validateToken> validateToken(@Query("phone") String phone, @Query("storedtoken") String storedtoken, @Query("deviceinfo") String deviceinfo);

    @GET("pageBanners")
    Call<ResponseBody> getPageBanners();

    @GET("currappversion")
    Call<CurrentVersion> getCurrentVersionInPlaystore();

    @GET("Standards/standardsList")
    Call<StandardMain> getStandardList(@Query("deviceid") String deviceid, @Query("authkey") String authkey);

    @GET("Standards/SubjectList")
    Call<SubjectMain> getSubjectList(@Query("deviceid") String deviceid, @Query("authkey") String authkey, @Query("standardid") String standardid);

    @GET("Standards/chapterList")
    Call<ChapterMain> getChapterList(@Query("deviceid") String deviceid, @Query("authkey") String authkey, @Query("standardid") String standardid, @Query("subjectid") String subjectid);

    @GET("standards/chapterContent")
    Call<PdfAndVideoMain> getPdfAndVideoList(@Query("deviceid") String deviceid, @Query("authkey") String authkey, @Query("standardid") String standardid, @Query("subjectid") String subjectid, @Query("chapterid") String chapterid);

    @GET("user/loginwithGoogle")
    Call<LoginConstant> getLoginResponse(@Query("email") String email,@Query("username") String username,@Query("deviceid") String deviceid,@Query("devicetype") String devicetype);

    @GET
    Call<ResponseBody> downloadPDF(@Url String fileUrl);

    @GET("notification")
    Call<ResponseBody> getAllNotification(@Query("from") String fromDate, @Query("to") String toDate);

    /**
     * Every profile field travels as a query parameter of a GET, so each value is URL-encoded into
     * the request line.
     */
    @GET("user/updateProfile")
    Call<ResponseBody> UpdateProfile(
            @Query("authkey") String authkey,
            @Query("deviceid") String deviceid,
            @Query("username") String username,
            @Query("emailid") String emailid,
            @Query("phone") String phone,
            @Query("city") String city,
            @Query("school") String school,
            @Query("qualification") String qualification,
            @Query("fathername") String fathername,
            @Query("userrole") String userrole,
            @Query("district") String district);

    /**
     * Keeps the single APIInterface instance in a public static field; the first call to
     * getApiInterface creates it.
     */
    class ApiClient {

        public static APIInterface apiInterface;

        public static APIInterface getApiInterface() {

            // A client is built on every call, but only the first call's client ends up in the
            // Retrofit instance, since later calls return the cached interface.
            OkHttpClient client = new OkHttpClient();
            try {
                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
                // If the TLSSocketFactory constructor throws or it reports no trust manager, the
                // plain OkHttpClient above is kept.
                if (tlsSocketFactory.getTrustManager() != null) {
                    client = new OkHttpClient.Builder().sslSocketFactory(tlsSocketFactory, tlsSocketFactory.getTrustManager()).build();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            if (apiInterface == null) {

                Retrofit retrofit = new Retrofit.Builder()
                        .client(client)
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                // Retrofit generates an implementation of every annotated method in this
                // interface.
                apiInterface = retrofit.create(APIInterface.class);
            }

            return apiInterface;
        }
    }
}
