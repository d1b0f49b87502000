/*
 * Gson model for a reply that carries a success string and, under the "message" key, a list of
 * Onlinetest1_ResponseData. getMessage stays null when the reply has no such key.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Onlinetest1_constant {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private List<Onlinetest1_ResponseData> message = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<Onlinetest1_ResponseData> getMessage() {
        return message;
    }

    public void setMessage(List<Onlinetest1_ResponseData> message) {
        this.message = message;
    }

}
