/*
 * Gson fills both fields from the reply; status is a Boolean, so a missing status stays null and
 * must be checked before it is unboxed.
 */
package com.dalverix.extraclassjava.ui.Login.Model.verifymobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of User/verifyMobile.
 */
public class VerifyMobile {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
