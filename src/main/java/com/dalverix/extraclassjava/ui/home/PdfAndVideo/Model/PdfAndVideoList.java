/*
 * Gson model for a response holding separate "video" and "pdf" arrays; a list stays null when its
 * key is absent from the JSON, so callers must check before iterating.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PdfAndVideoList {
    @SerializedName("video")
    @Expose
    private List<VideoList> video = null;
    @SerializedName("pdf")
    @Expose
    private List<PdfList> pdf = null;

    public List<VideoList> getVideo() {
        return video;
    }

    public void setVideo(List<VideoList> video) {
        this.video = video;
    }

    public List<PdfList> getPdf() {
        return pdf;
    }

    public void setPdf(List<PdfList> pdf) {
        this.pdf = pdf;
    }
}
