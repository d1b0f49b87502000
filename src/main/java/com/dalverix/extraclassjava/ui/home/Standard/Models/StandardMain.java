/*
 * Gson envelope for the standards list: a status flag and the standards, in the order they arrive.
 */
package com.dalverix.extraclassjava.ui.home.Standard.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of Standards/standardsList.
 */
public class StandardMain {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<SList> data;

    public Boolean getStatus() {
        return status;
    }

    public List<SList> getData() {
        return data;
    }
}
