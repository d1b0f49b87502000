/*
 * Gson fills all five fields by their JSON names. status is a Boolean that stays null when it is
 * absent, and on success the login screen saves token, authkey and id to its preferences as
 * received.
 */
package com.dalverix.extraclassjava.ui.Login.Model.verifymobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of User/registration (OTP check).
 */
public class registerOTP {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("authkey")
    @Expose
    private String authkey;
    @SerializedName("id")
    @Expose
    private String id;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getAuthkey() {
        return authkey;
    }

    public String getId() {
        return id;
    }
}
