/*
 * Holds an AsyncTask paired with the display file name it belongs to, as a plain mutable holder
 * whose setters accept any value without checks.
 */
package com.dalverix.extraclassjava.download;

import android.os.AsyncTask;

public class AsyncTaskInfo {

    private AsyncTask asyncTask;
    private String DisplayFileName;

    public String getDisplayFileName() {
        return DisplayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        DisplayFileName = displayFileName;
    }

    public AsyncTask getAsyncTask() {
        return asyncTask;
    }

    public void setAsyncTask(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }
}
