/*
 * Gson fills status and authkey from the reply; a missing status leaves the Boolean null, so
 * reading it as a boolean without a null check throws.
 */
package com.dalverix.extraclassjava.ui.Login.Model.verifymobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of User/validateToken.
 */
public class validateToken {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("authkey")
    @Expose
    private String authkey;

    public Boolean getStatus() {
        return status;
    }

    public String getAuthkey() {
        return authkey;
    }
}
