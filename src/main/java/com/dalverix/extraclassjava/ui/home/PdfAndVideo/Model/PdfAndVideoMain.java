/*
 * Gson envelope for a chapter's content: a status flag and one PdfAndVideoList object.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of standards/chapterContent.
 */
public class PdfAndVideoMain {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private PdfAndVideoList data;

    public Boolean getStatus() {
        return status;
    }

    public PdfAndVideoList getData() {
        return data;
    }
}
