/*
 * Holds one downloaded video's values as the content of a leaf tree node. The constructor sets all
 * seven public fields, and FileNodeBinder reads them when it binds a row.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean;

import com.dalverix.extraclassjava.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class OfflineFileNode implements LayoutItemType {
    public String fileName;

    /**
     * FileNodeBinder compares this value, ignoring case, with "completed" and "inprogress"; any
     * other value shows the retry icon. It must not be null there.
     */
    public String downloadStatus;

    /**
     * Key that FileNodeBinder passes to DBHandler for location, status and delete lookups, and
     * that it compares with running download task names.
     */
    public String offlineFileName;

    public String offlineFileLocation;

    public String titleFont;

    public String parentCategory;

    public String parentCategoryFont;

    public OfflineFileNode(String fileName, String downloadStatus, String offlineFileName, String offlineFileLocation, String titleFont, String parentCategory, String parentCategoryFont) {
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
        this.offlineFileName = offlineFileName;
        this.offlineFileLocation = offlineFileLocation;
        this.titleFont = titleFont;
        this.parentCategory = parentCategory;
        this.parentCategoryFont = parentCategoryFont;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_offline;
    }
}
