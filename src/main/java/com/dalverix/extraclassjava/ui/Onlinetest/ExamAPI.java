/*
 * Retrofit interface declaring eight GET endpoints for exam packages, subjects, sections, tests,
 * questions, result storage, user rank and voucher validation, all relative to the base URL given
 * where the Retrofit instance is built. Three calls (subjects, sections, questions) return bodies
 * the configured converter turns into model objects. The other five return a raw ResponseBody that
 * the caller must read and parse itself. Each method only builds a Call, so nothing is sent until
 * execute or enqueue runs; Retrofit leaves a query parameter out of the URL when its value is
 * null.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExamAPI {


    /**
     * The only endpoint here that sends no authkey, so it can be called before the user has one.
     */
    @GET("nativeexam/packagelist")
    Call<ResponseBody> getPackageList(
            @Query("pkg_type") String pkg_type,
            @Query("pkg_id") String pkg_id
    );


    /**
     * Parsed into OnlineTestSubjectConstant; the device id goes out under the short key "i", as in
     * the later calls that send it.
     */
    @GET("nativeexam/subjectslist")
    Call<OnlineTestSubjectConstant> getSubjectList(
            @Query("authkey") String authkey,
            @Query("i") String deviceId,
            @Query("vid") String appVersion,
            @Query("pkg_id") String pkg_id
    );


    /**
     * Parsed into OnlineTestSectionConstant, whose section_categories list holds the sections of
     * the given subject.
     */
    @GET("nativeexam/sectionslist")
    Call<OnlineTestSectionConstant> getSectionList(
            @Query("authkey") String authkey,
            @Query("subjectid") String subjectid,
            @Query("i") String deviceId,
            @Query("pkg_id") String pkg_id
    );


    /**
     * Returns raw text, so the caller decodes the test list by hand rather than through a model
     * class.
     */
    @GET("nativeexam/testslist")
    Call<ResponseBody> getTestList(
            @Query("authkey") String authkey,
            @Query("subjectid") String subjectid,
            @Query("sectionid") String sectionid,
            @Query("i") String deviceId,
            @Query("pkg_id") String pkg_id
    );


    /**
     * The int parameters are written as their decimal text, for example limitno 20 becomes
     * limitno=20, and are passed unchanged for the server to interpret.
     */
    @GET("nativeexam/questionslist")
    Call<OnlineTestQuestionConstant> getQuestionList(
            @Query("authkey") String authkey,
            @Query("subjectid") String subjectid,
            @Query("sectionid") String sectionid,
            @Query("testid") int testid,
            @Query("limitno") int limitno,
            @Query("is_random") int is_random,
            @Query("i") String deviceId,
            @Query("pkg_id") String pkg_id,
            @Query("apiver") String apiver
    );

    /**
     * This uses GET, so every score travels in the query string.
     */
    @GET("nativeexam/storeresult")
    Call<ResponseBody> storeResult(
            @Query("authkey") String authkey,
            @Query("subjectid") String subjectid,
            @Query("sectionid") String sectionid,
            @Query("testid") int testid,
            @Query("testtype") int testtype,
            @Query("totalque") int totalque,
            @Query("atempque") int atempque,
            @Query("correctans") int correctans,
            @Query("timetaken") int timetaken,
            @Query("secret") String secret
    );


    @GET("nativeexam/getrank")
    Call<ResponseBody> getUserRank(
            @Query("authkey") String authkey,
            @Query("subjectid") String subjectid
    );


    @GET("Voucher/validate_voucher_code")
    Call<ResponseBody> validateVoucherCode(
            @Query("authkey") String authkey,
            @Query("vcode") String vcode
    );

}
