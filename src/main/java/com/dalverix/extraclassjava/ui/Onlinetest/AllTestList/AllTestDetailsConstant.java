/*
 * Gson model for a test-details response, holding the "success" string and the "response_data"
 * list of AllTestDetailsResponseData mapped by @SerializedName. @Expose marks both fields for Gson
 * builders that only include exposed fields. responseData stays null until it is set or filled.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllTestDetailsConstant {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("response_data")
    @Expose
    private List<AllTestDetailsResponseData> responseData = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<AllTestDetailsResponseData> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<AllTestDetailsResponseData> responseData) {
        this.responseData = responseData;
    }

}
