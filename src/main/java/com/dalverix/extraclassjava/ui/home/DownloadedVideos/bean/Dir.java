package com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean;

import com.dalverix.extraclassjava.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * File node and directory node are used as the data item of {@link tellh.com.recyclertreeview_lib.TreeNode}.
 * They represent different data forms, and also be associated with two types of viewbinder.
 *
 * @see com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder.FileNodeBinder
 * @see com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder.DirectoryNodeBinder
 */

public class Dir implements LayoutItemType {
    public String dirName;

    public String dirFont;

    /**
     * Content of a category row in the offline tree. dirName is the text shown in the row.
     */
    public Dir(String dirName, String dirFont) {
        this.dirName = dirName;
        this.dirFont = dirFont;
    }

    /**
     * The tree adapter pairs node content with a binder by layout id, so this must equal
     * DirectoryNodeBinder.getLayoutId.
     */
    public int getLayoutId() {
        return R.layout.item_dir_offline;
    }

}
