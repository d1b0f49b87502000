/*
 * Links a display file name to an AsyncTask and to the list ViewHolder showing that file.
 * DownloadAndEncryptFileTask scans MainActivity.currentViewHolder for an entry whose
 * getDisplayFileName() equals its offline file name and updates the holder from
 * getCurrentViewHolder().
 */
package com.dalverix.extraclassjava.download;

import android.os.AsyncTask;

import com.dalverix.extraclassjava.ui.home.PdfAndVideo.VideoFragment;

public class ViewHolderInfo {

    private String displayFileName;
    private AsyncTask asyncTask;
    private VideoFragment.VideoListAdapter.ViewHolder currentViewHolder;

    public AsyncTask getAsyncTask() {
        return asyncTask;
    }

    public void setAsyncTask(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public VideoFragment.VideoListAdapter.ViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    public void setCurrentViewHolder(VideoFragment.VideoListAdapter.ViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }
}
