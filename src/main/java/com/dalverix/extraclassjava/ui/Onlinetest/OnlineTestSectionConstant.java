/*
 * Gson model for the sections-list response returned by getSectionList, carrying a success string
 * and the list of sections for a subject.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineTestSectionConstant {

    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Maps the snake_case key section_categories to this field, which stays null if the key is
     * absent.
     */
    @SerializedName("section_categories")
    @Expose
    private List<OnlineTestSectionResponseData> sectionCategories = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<OnlineTestSectionResponseData> getSectionCategories() {
        return sectionCategories;
    }

    public void setSectionCategories(List<OnlineTestSectionResponseData> sectionCategories) {
        this.sectionCategories = sectionCategories;
    }

}
