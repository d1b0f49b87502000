/*
 * Gson envelope for the chapter list: a status flag and the chapters, in the order they arrive.
 */
package com.dalverix.extraclassjava.ui.home.Chapters.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of Standards/chapterList.
 */
public class ChapterMain {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<ChapterList> data;

    public Boolean getStatus() {
        return status;
    }

    public List<ChapterList> getData() {
        return data;
    }
}
