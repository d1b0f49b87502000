/*
 * Gson model for one chapter PDF, holding its display name and its url string as sent.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One PDF of a chapter.
 */
public class PdfList {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
