/*
 * Holds one video's strings: location, display name, download status, download URL, offline name,
 * title font, and parent category name and font. Every getter and setter reads or writes exactly
 * one field with no checks, so null and empty values pass through unchanged.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model;

public class VideoInfo {

    /**
     * These fields have package access, so code in this package can also read or write them
     * without the accessors.
     */
    String location;

    String displayName;

    String downloadStatus;

    String downloadURL;

    String offlineName;

    String parentCategory;

    String parentCategoryFont;

    String titleFont;

    public String getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(String parentCategory) {
        this.parentCategory = parentCategory;
    }

    public String getParentCategoryFont() {
        return parentCategoryFont;
    }

    public void setParentCategoryFont(String parentCategoryFont) {
        this.parentCategoryFont = parentCategoryFont;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getOfflineName() {
        return offlineName;
    }

    public void setOfflineName(String offlineName) {
        this.offlineName = offlineName;
    }
}
