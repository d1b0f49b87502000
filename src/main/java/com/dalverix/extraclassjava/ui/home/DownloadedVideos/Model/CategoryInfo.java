/*
 * Groups a category's name and font with the list of VideoInfo entries that belong to it.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model;

import java.util.ArrayList;

public class CategoryInfo {

    /**
     * The list starts empty, so getVideoInfo is never null on a new object; the getter returns
     * this same list, so adding to it changes this object.
     */
    public CategoryInfo() {
        videoInfo = new ArrayList<>();
    }

    public String categoryFont;

    public String categoryName;

    ArrayList<VideoInfo> videoInfo;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryFont() {
        return categoryFont;
    }

    public void setCategoryFont(String categoryFont) {
        this.categoryFont = categoryFont;
    }

    public ArrayList<VideoInfo> getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArrayList<VideoInfo> videoInfo) {
        this.videoInfo = videoInfo;
    }
}
