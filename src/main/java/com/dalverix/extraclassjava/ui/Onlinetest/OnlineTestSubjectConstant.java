/*
 * Holds the subject-list response: a success flag string plus the subject rows. Gson fills it from
 * the annotated JSON keys.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineTestSubjectConstant {
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("subject_categories")
    @Expose
    private List<OnlineTestSubjectResponseData> subjectCategories = null;
    @SerializedName("is_subscribed")
    @Expose
    private int is_subscribed;
    /**
     * An int here, while the section rows carry is_free as a string, so the two responses are
     * compared in different ways.
     */
    @SerializedName("is_free")
    @Expose
    private int is_free;

    public String getSuccess() {
        return success;
    }

    public int getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<OnlineTestSubjectResponseData> getSubjectCategories() {
        return subjectCategories;
    }

    public void setSubjectCategories(List<OnlineTestSubjectResponseData> subjectCategories) {
        this.subjectCategories = subjectCategories;
    }

}
