/*
 * Downloads the file at a URL into a local File on a background thread. It resumes from the bytes
 * already on disk with an HTTP Range request, and starts over when the server answers without a
 * Content-Range header. onPreExecute takes a partial wake lock, and doInBackground streams the
 * body in 1 MiB chunks and publishes a percentage. Then onPostExecute or onCancelled releases the
 * lock, decrements MainActivity.AsyncDownloadLimit and hands off to postTaskCompletion, which
 * updates shared MainActivity collections, saved download status, the database and the row's
 * ViewHolder for a success, cancel or failure outcome. Rows are found by matching offlineFileName
 * against MainActivity.currentViewHolder entries, so the UI follows whichever holder is registered
 * at that moment.
 */
package com.dalverix.extraclassjava.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.VideoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import javax.crypto.Cipher;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadAndEncryptFileTask extends AsyncTask<String, String, String> {
    private String mUrl;
    private File mFile;
    private Cipher mCipher;
    private String filename;
    private String offlineFileName;
    private PowerManager.WakeLock mWakeLock;
    private Activity context;
    /**
     * Byte offset where writing resumes: the existing file length, replaced by the start of the
     * server's Content-Range, or 0 after a restart.
     */
    private int downloaded = 0;
    /**
     * Bytes counted toward progress; it starts at the resume offset, so a resumed download's
     * percentage continues from where it was rather than from zero.
     */
    long total = 0;
    /**
     * Becomes true only after the read loop ends without an exception; postTaskCompletion reads it
     * to pick the outcome and resets it when cancelled.
     */
    private Boolean isSuccess = false;
    private DBHandler databaseHandler;
    /**
     * Fallback row used by postTaskCompletion when no registered entry matches offlineFileName.
     */
    private VideoFragment.VideoListAdapter.ViewHolder holder;

    /**
     * Rejects a null or empty URL before storing anything; the other arguments are stored
     * unchecked.
     */
    public DownloadAndEncryptFileTask(String urlString, File file, Cipher cipher, Activity context, String fileName, DBHandler databaseHandler, VideoFragment.VideoListAdapter.ViewHolder Holder, String offlineFileName) {
        if (urlString == null || urlString.isEmpty()) {
            throw new IllegalArgumentException("You need to supply a url to a clear MP4 file to download and encrypt, or modify the code to use a local encrypted mp4");
        }
        this.mUrl = urlString;
        this.mFile = file;
        this.mCipher = cipher;
        this.context = context;
        this.filename = fileName;
        this.databaseHandler = databaseHandler;
        this.holder = Holder;
        this.offlineFileName = offlineFileName;
    }

    private void downloadAndEncrypt() throws Exception {
        try {
            URL url = new URL(mUrl);
            isSuccess = false;
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Requests an unencoded body so Content-Length counts the same bytes that are written
            // to the file.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setReadTimeout(14000);
            connection.setConnectTimeout(20000);
            connection.setRequestProperty("connection", "close");
            // Resume from the end of a partially downloaded file
            if (mFile.exists()) {
                long downloadedLength = mFile.length();
                downloaded = (int) mFile.length();
                connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            } else {
                // On a fresh file downloaded is still 0, so this requests the whole body as
                // "bytes=0-".
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            // Reading a header sends the request and waits for the response, so the timeouts set
            // above apply from here.
            String headerContentRange = connection.getHeaderField("content-range");
            if (headerContentRange != null) {
                // Skips the "bytes " prefix and keeps the start offset: "bytes 500-999/1000" gives
                // "500-999/1000", then "500".
                String[] range = headerContentRange.substring(6).split("-");
                downloaded = Integer.parseInt(range[0]);
            }
            // Server ignored the range request, so start over
            if (headerContentRange == null) {
                if (mFile.exists()) {
                    mFile.delete();
                    downloaded = 0;
                }
            }
            // Content-Length covers only the remaining bytes, so the offset is added back: 500
            // remaining after a 500-byte offset gives 1000. The IOException thrown below is caught
            // at the end of this method, leaving isSuccess false.
            int fileLength = connection.getContentLength() + downloaded;
            Log.e("file length", "file name" + filename + "length of file is" + fileLength);
            if (fileLength == 0) {
                throw new IOException("server error: " + connection.getResponseCode() + ", " + connection.getResponseMessage());
            }
            int count;
            // Data is written through this RandomAccessFile positioned at the resume offset; the
            // FileOutputStream is only flushed and closed.
            RandomAccessFile RAF = new RandomAccessFile(mFile, "rw");
            InputStream input = connection.getInputStream();
            RAF.seek(downloaded);
            FileOutputStream output;
            // Opening without append truncates the file, so a restart from 0 does not keep bytes
            // from an earlier, longer attempt beyond the new data.
            if (downloaded == 0) {
                output = new FileOutputStream(mFile);
            } else {
                output = new FileOutputStream(mFile, true);
            }
            byte[] data = new byte[1 * 1024 * 1024];
            // Seeds the progress count with the bytes already on disk.
            total+=downloaded;
            Timer timer = new Timer();
            while ((count = input.read(data)) != -1) {
                total += count;
                // Multiplies before dividing, and total is a long so this does not overflow: 7,500
                // of 10,000 gives "75". An unknown length (-1, a chunked reply) shows no percentage.
                if (connection.getContentLength() > 0) publishProgress("" + (int) ((total * 100) / fileLength));
                RAF.write(data, 0, count);
                // Cancellation is checked once per chunk, after that chunk is written, so a cancel
                // takes effect within one read. After the break isSuccess is still set true below,
                // but the cancel path in postTaskCompletion resets it.
                if(isCancelled()) {
                    input.close();
                    mFile.delete();
                    output.flush();
                    output.close();
                    break;
                }
            }
            timer.cancel();
            input.close();
            RAF.close();
            output.close();
            connection.disconnect();
            isSuccess = true;
        } catch (SocketTimeoutException e) {
            e.getMessage();
            Log.e("Exception : ", e.getMessage());
            Log.d(getClass().getCanonicalName(), "reading from http... : " + this.filename + " : " + getDateTime() + " : " + e.getMessage());
        } catch (ConnectTimeoutException e) {
            e.getMessage();
            Log.e("Connect timeout: ", e.getMessage());
            Log.d(getClass().getCanonicalName(), "Connect timeout.. : " + this.filename + " : " + getDateTime() + " : " + e.getMessage());
        } catch (IOException e) {
            Log.d(getClass().getCanonicalName(), "3 - reading from http..." + e.getMessage());
            Log.d(getClass().getCanonicalName(), "IOException... : " + this.filename + " : " + getDateTime() + " : " + e.getMessage());
        }
    }

    /**
     * Runs on the UI thread before doInBackground. The partial wake lock keeps the CPU running
     * while the screen is off; if acquiring it throws, mWakeLock can stay null, which onCancelled
     * checks for.
     */
    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "Download Started for selected video", Toast.LENGTH_SHORT).show();
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        } catch (Exception e) {
            e.getMessage();
        }
        super.onPreExecute();
    }

    /**
     * The URL comes from the constructor, not from the execute arguments. Any exception escaping
     * downloadAndEncrypt is printed and swallowed, so the task ends through onPostExecute unless
     * it was cancelled; the null result is never read.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        try {
            downloadAndEncrypt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AsyncTask calls this on the UI thread instead of onPostExecute once cancel() has been
     * called. The lock is released only if held, since onPreExecute may have failed to create it.
     */
    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        MainActivity.AsyncDownloadLimit--;
        postTaskCompletion(true);
    }

    /**
     * Looks up the entry registered for offlineFileName on every update instead of using the
     * constructor's holder, so progress lands on the row currently showing this file; with no
     * match the update is dropped. progress[0] is the integer percent as text, such as "75".
     */
    @Override
    protected void onProgressUpdate(String... progress) {

        VideoFragment.VideoListAdapter.ViewHolder currentViewHolder = null;

        for (int i = 0;i<MainActivity.currentViewHolder.size();i++){
            if (MainActivity.currentViewHolder.get(i).getDisplayFileName().equals(offlineFileName)){
                currentViewHolder = MainActivity.currentViewHolder.get(i).getCurrentViewHolder();
                break;
            }
        }
        if (currentViewHolder == null)
            return;

        currentViewHolder.circularProgressBar.setIndeterminate(false);
        currentViewHolder.circularProgressBar.setProgress(Integer.parseInt(progress[0]));
        currentViewHolder.tv_download_percentage.setText(progress[0]);

    }

    /**
     * Reached after doInBackground returns, including after caught failures; postTaskCompletion
     * then tells success from failure through isSuccess.
     */
    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        MainActivity.AsyncDownloadLimit--;
        postTaskCompletion(false);
    }

    /**
     * Applies one of three outcomes: isSuccess true, cancelled, or plain failure. Every outcome
     * first removes offlineFileName from currentlyDownloadingFiles, and UI updates fall back to
     * the constructor holder when no registered entry matches. An exception while updating is
     * swallowed, so the remaining steps of that branch are skipped.
     */
    private void postTaskCompletion(boolean cancelled) {
        if (cancelled){
            Log.d(getClass().getCanonicalName(),"done Download Cancelled");
            // Forces the cancel branch even if the read loop had already set isSuccess.
            isSuccess = false;
        }else{
            Log.d(getClass().getCanonicalName(),"done Download complete");
        }
        MainActivity.currentlyDownloadingFiles.remove(offlineFileName);
        VideoFragment.VideoListAdapter.ViewHolder currentViewHolder = null;
        for (int i = 0;i<MainActivity.currentViewHolder.size();i++){
            if (MainActivity.currentViewHolder.get(i).getDisplayFileName().equals(offlineFileName)){
                currentViewHolder = MainActivity.currentViewHolder.get(i).getCurrentViewHolder();
                break;
            }
        }
        try {
            if (currentViewHolder == null){
                currentViewHolder = this.holder;
            }
            if (isSuccess) {
                // Repeats the lookup without the fallback, so the progress reset applies only to a
                // currently registered row, never to the constructor holder.
                VideoFragment.VideoListAdapter.ViewHolder currentViewHolder2 = null;
                for (int i = 0;i<MainActivity.currentViewHolder.size();i++){
                    if (MainActivity.currentViewHolder.get(i).getDisplayFileName().equals(offlineFileName)){
                        currentViewHolder2 = MainActivity.currentViewHolder.get(i).getCurrentViewHolder();
                        break;
                    }
                }
                if (currentViewHolder2 != null) {
                    currentViewHolder2.circularProgressBar.setIndeterminate(false);
                    currentViewHolder2.circularProgressBar.setProgress(0);
                    currentViewHolder2.tv_download_percentage.setText("0");
                }

                // Success clears the pending entry and the saved status so the file no longer
                // counts as in progress, then shows the play icon and marks the record completed.
                MainActivity.currentlyDownloadingListArray.remove(offlineFileName);
                Utils.deleteFileNameFromDownloadStatus(context, offlineFileName);
                currentViewHolder.progressbar_frameLayout.setVisibility(View.GONE);
                currentViewHolder.iv_cancel.setVisibility(View.GONE);
                currentViewHolder.iv_icon.setImageResource(R.drawable.play_offline);
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                Log.d(getClass().getCanonicalName(),"done Download complete");
                databaseHandler.updateDownloadFileStatus(offlineFileName,"completed",context);
            } else {
                if (cancelled) {
                    // Cancel removes the database record, then also sets its status to failed, and
                    // restores the download button.
                    MainActivity.currentlyDownloadingListArray.remove(offlineFileName);
                    Utils.deleteFileNameFromDownloadStatus(context, offlineFileName);
                    currentViewHolder.progressbar_frameLayout.setVisibility(View.GONE);
                    currentViewHolder.iv_cancel.setVisibility(View.GONE);
                    currentViewHolder.iv_download.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Download Cancelled", Toast.LENGTH_SHORT).show();
                    Log.d(getClass().getCanonicalName(), "Download Cancelled : " + this.filename);
                    databaseHandler.deleteData(offlineFileName, context);
                    databaseHandler.updateDownloadFileStatus(offlineFileName,"failed",context);
                } else {
                    // Plain failure adds the file to currentlyDownloadingListArray and saves its
                    // status, and shows the retry button in place of the download button.
                    MainActivity.currentlyDownloadingListArray.add(offlineFileName);
                    Utils.SaveDownloadStatus(context, offlineFileName);
                    currentViewHolder.iv_retry.setVisibility(View.VISIBLE);
                    currentViewHolder.progressbar_frameLayout.setVisibility(View.GONE);
                    currentViewHolder.iv_cancel.setVisibility(View.GONE);
                    currentViewHolder.iv_download.setVisibility(View.GONE);
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    Log.d(getClass().getCanonicalName(), "Download Failed : " + this.filename);
                    databaseHandler.updateDownloadFileStatus(offlineFileName,"failed",context);

                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Formats the current time for log lines; a new formatter is made per call, so no formatter is
     * shared between threads.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
