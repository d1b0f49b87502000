/*
 * Gson model for the question-list response: a success string, the test id, and the questions
 * under the "message" key. The @Expose marks matter only if Gson is built to exclude fields
 * without them.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineTestQuestionConstant {

    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Integer rather than int, so a missing key leaves null instead of 0.
     */
    @SerializedName("testid")
    @Expose
    private Integer testid;
    /**
     * Despite its key name, this holds the list of question records; it stays null if the key is
     * absent.
     */
    @SerializedName("message")
    @Expose
    private List<OnlineTestQuestionResponseData> message = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Integer getTestid() {
        return testid;
    }

    public void setTestid(Integer testid) {
        this.testid = testid;
    }

    public List<OnlineTestQuestionResponseData> getMessage() {
        return message;
    }

    public void setMessage(List<OnlineTestQuestionResponseData> message) {
        this.message = message;
    }

}
