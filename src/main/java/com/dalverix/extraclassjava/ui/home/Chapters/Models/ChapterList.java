/*
 * Gson model for one chapter, holding the chapter's id and name.
 */
package com.dalverix.extraclassjava.ui.home.Chapters.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chapter of a subject.
 */
public class ChapterList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
