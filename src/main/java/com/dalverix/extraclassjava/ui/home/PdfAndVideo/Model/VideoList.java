/*
 * Gson model for one chapter video: id, name, url, a download location and an access type.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of a chapter. type "free" (any case) marks a free video.
 */
public class VideoList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("download_location")
    @Expose
    private String downloadLocation;
    @SerializedName("type")
    @Expose
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadLocation() {
        return downloadLocation;
    }

    public String getType() {
        return type;
    }
}
