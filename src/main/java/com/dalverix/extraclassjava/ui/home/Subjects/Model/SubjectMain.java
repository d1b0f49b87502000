/*
 * Gson envelope for the subjects of a standard: a status flag and SubjectList rows, which carry
 * SList's fields.
 */
package com.dalverix.extraclassjava.ui.home.Subjects.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of Standards/SubjectList.
 */
public class SubjectMain {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<SubjectList> data;

    public Boolean getStatus() {
        return status;
    }

    public List<SubjectList> getData() {
        return data;
    }
}
