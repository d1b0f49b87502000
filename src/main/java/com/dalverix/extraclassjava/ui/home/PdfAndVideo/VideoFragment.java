/*
 * Lists a chapter's videos from the server and lets the user play each one online or offline, or
 * download it encrypted for later. onCreateView builds an AES cipher, then getVideosListNew reads
 * ids and the auth key from the "MyPrefs" shared preferences, calls getPdfAndVideoList through
 * Retrofit, and on a true status hands the list to VideoListAdapter. For each row, the adapter
 * derives a local file name and checks the DBHandler record and the static lists on MainActivity
 * to choose which icons to show. A download click goes through downloadFile,
 * StartDownloadAndSaveStatueOfFile and SaveOffline, which start a DownloadAndEncryptFileTask and
 * register it so the cancel dialog can find it.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.download.AsyncTaskInfo;
import com.dalverix.extraclassjava.download.DownloadAndEncryptFileTask;
import com.dalverix.extraclassjava.download.ViewHolderInfo;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.Player.PlayVideoOffline;
import com.dalverix.extraclassjava.ui.home.Chapters.Models.Video;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model.PdfAndVideoMain;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model.VideoList;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.dalverix.extraclassjava.ui.home.MainActivity.AsyncDownloadLimit;
import static com.dalverix.extraclassjava.ui.home.MainActivity.AsyncRemove;
import static com.dalverix.extraclassjava.ui.home.MainActivity.currentViewHolder;
import static com.dalverix.extraclassjava.ui.home.MainActivity.currentlyDownloadingFiles;
import static com.dalverix.extraclassjava.ui.home.MainActivity.downloadFilePath;

public class VideoFragment extends Fragment {

    private static final int ITEM_COUNT = 2;
    private static final boolean GRID_LAYOUT = false;
    private ArrayList<Video> videoArrayList = new ArrayList<>();

    private DBHandler databaseHandler;

    /**
     * Filled from shared preferences in getVideosListNew. chapterName and subjectName are later
     * written into each download record.
     */
    public String deviceID = "", authkey = "", subjectId = "", standardId = "", chapterId = "", chapterName = "", subjectName = "";
    /**
     * Shown, with the list hidden, whenever the video list cannot be loaded or comes back empty.
     */
    public LinearLayout try_again;
    AVLoadingIndicatorView avi;
    RecyclerView mRecyclerView;
    /**
     * Set up in decrypt mode in onCreateView. The key and IV specs below are reused by SaveOffline
     * to build a separate encrypting cipher for each download.
     */
    private Cipher mCipher;
    private SecretKeySpec mSecretKeySpec;
    private IvParameterSpec mIvParameterSpec;
    /**
     * Replaced by the server's list on success, and handed by reference to the adapter.
     */
    private List<VideoList> VideoArrayList = new ArrayList<>();

    /**
     * Takes no arguments; all request inputs are read from SharedPreferences when the view is
     * created.
     */
    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        try_again = (LinearLayout) view.findViewById(R.id.try_again);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        // The same DBHandler is passed to the adapter, which uses it for download status, file
        // locations and records.
        databaseHandler = new DBHandler(getActivity());
        // Placeholder: supply the real 16-byte AES key
        byte[] keyBytes = new byte[16];
        mSecretKeySpec = new SecretKeySpec(keyBytes, "AES");
        // The same IV spec is shared by the decrypting cipher here and by every encrypting cipher
        // created in SaveOffline.
        byte[] Iv = new byte[]{1, 12, 48, 51, 110, (byte) 136, (byte) 199, (byte) 152, 12, (byte) 255, 102, (byte) 130, (byte) 210, (byte) 214, 113, (byte) 157};
        mIvParameterSpec = new IvParameterSpec(Iv);
        // If the cipher cannot be created, the stack trace is printed, mCipher stays null, and the
        // list is still requested.
        try {
            mCipher = Cipher.getInstance(MainActivity.AES_TRANSFORMATION);
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is asynchronous, so onCreateView returns the view with the loading animation
        // running and the callback fills the list later.
        getVideosListNew();

        return view;
    }

    /**
     * Passes the video id as the "subject-title" extra. A row tap calls this when no completed
     * local file is found.
     */
    private void playVideo(String subject_title) {
        Intent intent = new Intent(requireActivity(), videoWebView.class);
        intent.putExtra("subject-title", subject_title);
        startActivity(intent);

    }

    /**
     * Starts the loading animation. Each of the callback's branches stops it again before showing
     * either the list or try_again.
     */
    private void getVideosListNew() {
        Utils.startAnim(avi);
        // The device id comes from the Onlinetest Utils helper, not from the Constant Utils class
        // imported above.
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        SharedPreferences shared = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // getString returns null for a missing key, so absent preferences are sent into the
        // request as null.
        authkey = (shared.getString("authkey", null));
        standardId = (shared.getString("standard_Id", null));
        subjectId = (shared.getString("subject_Id", null));
        chapterId = (shared.getString("chapter_Id", null));
        chapterName = (shared.getString("chapter_Name", null));
        subjectName = (shared.getString("subject_name", null));

        APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);

        Call<PdfAndVideoMain> call = apiInterface.getPdfAndVideoList(deviceID, authkey, standardId, subjectId, chapterId);

        // enqueue runs the call off the main thread. Both callback methods then change views, so
        // they run after onCreateView has returned.
        call.enqueue(new Callback<PdfAndVideoMain>() {
            @Override
            public void onResponse(Call<PdfAndVideoMain> call, Response<PdfAndVideoMain> response) {

                // Retrofit leaves body() null for non-2xx responses, so server errors reach this
                // branch rather than onFailure.
                if (response.body() == null) {
                    Utils.stopAnim(avi);
                    try_again.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    // status is a boxed Boolean; the check below treats null the same as false.
                    Boolean status = response.body().getStatus();
                    Utils.stopAnim(avi);

                    if (status != null && status) {
                        VideoArrayList = response.body().getData().getVideo();

                        // An empty or missing list is handled like a failure, and the return skips
                        // building the adapter.
                        if (VideoArrayList == null || VideoArrayList.size() < 1) {
                            try_again.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                        try_again.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are created on every successful
                        // response.
                        VideoListAdapter adapter = new VideoListAdapter(getActivity(), VideoArrayList, databaseHandler);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRecyclerView.setHasFixedSize(true);
                        // Offsets the list's top so its first row sits below the MaterialViewPager
                        // header.
                        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        try_again.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                    }
                }
            }

            // Reached on network errors or when the response cannot be converted; the UI ends in
            // the same state as for a null body.
            @Override
            public void onFailure(Call<PdfAndVideoMain> call, Throwable t) {
                Utils.stopAnim(avi);
                mRecyclerView.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);
            }
        });
    }

    public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

        FragmentActivity activity;
        DBHandler dbHandler;
        List<VideoList> videoArrayList;

        /**
         * Shared by every row. Binding, tapping and downloading all overwrite mEncryptedFile, so
         * hasFile and SaveOffline read whichever file was assigned last.
         */
        private File mEncryptedFile;
        private File file;
        /**
         * Refreshed from downloadFilePath on each bind and used as the parent folder for download
         * targets.
         */
        private String FileDir;

        public VideoListAdapter(FragmentActivity activity, List<VideoList> videoArrayList, DBHandler dbHandler) {
            this.videoArrayList = videoArrayList;
            this.activity = activity;
            this.dbHandler = dbHandler;
            FileDir = "";
            mEncryptedFile = null;
            file = null;
        }

        /**
         * Checks the file currently held in mEncryptedFile; FileName is used only for the database
         * status lookup. It returns true only when that file exists, is non-empty, is not in
         * currentlyDownloadingFiles under its own name, and the record's status is "completed" in
         * any letter case.
         */
        private boolean hasFile(String FileName) {
            if ((mEncryptedFile != null) && (mEncryptedFile.exists()) && (mEncryptedFile.length() > 0) && (!MainActivity.currentlyDownloadingFiles.contains(mEncryptedFile.getName())) && databaseHandler.getDownloadStatusOfFileName(FileName).equalsIgnoreCase("completed")) {
                return true;
            }
            return false;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_videos, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }



        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The position indexes the list the adapter was built with, which is the same list
            // object held by the fragment.
            final VideoList myListData = videoArrayList.get(position);
            holder.text_subject_name.setText(myListData.getName());
            holder.text_subject_name.setTextColor(activity.getResources().getColor(R.color.text_color_light_black));
            AppConstant.setHindVadodara_regular(holder.text_subject_name);

            String Filename = myListData.getName();
            String videoID = myListData.getId();

            // This derived name is the key used for the database record, the in-progress list and
            // the holder and task registries.
            String DownloadFileName = getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation());

            String DownloadFileURL = myListData.getUrl();
            // The URL is normalised to "". A null URL becomes "", and so does a URL without "http"
            // (for example "videos/a.mp4"). An empty URL later hides the download and retry icons.
            if (DownloadFileURL == null) {
                DownloadFileURL = "";
            }
            if (DownloadFileURL.isEmpty() && DownloadFileURL.equalsIgnoreCase("")) {
                DownloadFileURL = "";
            }

            if (!DownloadFileURL.contains("http")) {
                DownloadFileURL = "";
            }

            FileDir = downloadFilePath.toString();
            // Looks up the stored location by the derived name; the file is only checked below
            // when that name is non-empty.
            String fileLocation = databaseHandler.getLocationOfDownloadedFile(DownloadFileName);
            boolean FileExist = false;
            // An empty derived name leaves FileExist false, so the row is treated as having no
            // local copy.
            if ((DownloadFileName != null) && (!DownloadFileName.equals(""))) {
                mEncryptedFile = new File(fileLocation);
                FileExist = hasFile(DownloadFileName);
            }

            // Matched by name against the in-memory list kept on MainActivity, which
            // StartDownloadAndSaveStatueOfFile adds to.
            boolean currentlyDownloading = MainActivity.currentlyDownloadingFiles.contains(DownloadFileName);
            // This flag decides whether SetVisibilityOfDownloadAndPlayButtons offers retry rather
            // than download.
            boolean DownloadStatusOfFileName = Utils.getDownloadStatusFilename(activity, DownloadFileName);

            // Every icon is reset first because recycled holders keep the previous row's
            // visibility. Locked rows keep this ic_lock image.
            holder.iv_icon.setImageResource(R.drawable.ic_lock);
            holder.iv_icon.setVisibility(View.GONE);
            holder.iv_download.setVisibility(View.GONE);
            holder.progressbar_frameLayout.setVisibility(View.GONE);
            holder.iv_cancel.setVisibility(View.GONE);
            holder.iv_retry.setVisibility(View.GONE);


            // Rows with a null type only get the line icon; no click listeners are attached to
            // them in this branch.
            if (myListData.getType() != null) {

                // A type of "free" in any letter case unlocks download and play without a
                // subscription.
                boolean defaultVideo = myListData.getType().equalsIgnoreCase("free");
                SetVisibilityOfDownloadAndPlayButtons(holder, defaultVideo, currentlyDownloading, FileExist, DownloadStatusOfFileName, DownloadFileURL);

                // Removes the first entry with this name so that the newest holder for the file is
                // the one registered. SaveOffline finds the entry by name to attach the task.
                for (int i = 0; i < currentViewHolder.size(); i++) {
                    if (currentViewHolder.get(i).getDisplayFileName().equals(DownloadFileName)) {
                        currentViewHolder.remove(i);
                        break;
                    }
                }

                ViewHolderInfo viewHolderInfo = new ViewHolderInfo();
                viewHolderInfo.setDisplayFileName(DownloadFileName);
                viewHolderInfo.setCurrentViewHolder(holder);
                currentViewHolder.add(viewHolderInfo);


                // An entry is added on every bind. SaveOffline attaches the task to the first
                // entry with a matching name, and the cancel dialog cancels the first match.
                AsyncTaskInfo asyncTaskInfo = new AsyncTaskInfo();
                asyncTaskInfo.setDisplayFileName(DownloadFileName);
                AsyncRemove.add(asyncTaskInfo);


                // Download button
                final String finalDownloadFileURL1 = DownloadFileURL;
                // The literal strings are passed as subscribedTill, titleFont and
                // parentCategoryFont. isRetry is false, so the retry icon is left alone.
                holder.iv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadFile(holder, false, DownloadFileName, myListData, Filename, finalDownloadFileURL1, "fileNode.subscribedTill", "titleFont", chapterName, "parentCategoryFont");
                    }
                });

                // Tapping the progress area only shows a message; cancelling goes through
                // iv_cancel.
                holder.progressbar_frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, "Download already in progress for this file.", Toast.LENGTH_SHORT).show();
                    }
                });

                final String finalDownloadFileURL = DownloadFileURL;
                // isRetry true makes the start path hide the retry icon once the download begins
                // or is found already running.
                holder.iv_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean isRetry = true;
                        downloadFile(holder, isRetry, DownloadFileName, myListData, Filename, finalDownloadFileURL, "fileNode.subscribedTill", "titleFont", chapterName, "parentCategoryFont");
                    }
                });

                holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Create an alert builder
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Cancel Download");

                        // add the buttons
                        builder.setMessage("Are you sure you want to cancel download ?");
                        // On confirmation, cancels the registered task, then removes the database
                        // row and the partial file.
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // The name is recomputed from myListData with the same
                                    // function used during bind, so it matches the registered
                                    // entry.
                                    for (int i = 0; i < AsyncRemove.size(); i++) {
                                        if (AsyncRemove.get(i).getDisplayFileName().equals(getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()))) {
                                            AsyncRemove.get(i).getAsyncTask().cancel(true);
                                            break;
                                        }
                                    }

                                    String LocationOfDownloadedFile = databaseHandler.getLocationOfDownloadedFile(getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()));
                                    File canceledFile = new File(LocationOfDownloadedFile);

                                    // The file on disk is deleted only when the database row was
                                    // removed. Any exception in this block is caught and ignored,
                                    // so a failed cancel gives no feedback.
                                    if (databaseHandler.deleteData(getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()), activity)) {
                                        if (canceledFile.exists()) {
                                            Boolean deleteStatus = canceledFile.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    }
                });

                final String finalDownloadFileURL2 = DownloadFileURL;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // A paid video without a subscription shows only a toast here.
                            if (!myListData.getType().equalsIgnoreCase("free") && !MainActivity.isSubscribed) {
                                Toast.makeText(activity, "show Buy now Dialog", Toast.LENGTH_SHORT).show();
                            } else {
                                // This assignment updates the shared mEncryptedFile, but the
                                // offline check below uses the location stored in the database.
                                mEncryptedFile = new File(FileDir, getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()));

                                String LocationOfDownloadedFile = databaseHandler.getLocationOfDownloadedFile(getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()));
                                file = new File(LocationOfDownloadedFile);

                                // Same test as hasFile, applied to the stored location and the
                                // captured name. When it passes, the offline player gets the URL,
                                // both names and the local path.
                                if ((file != null) && (file.exists()) && (file.length() > 0) && (!MainActivity.currentlyDownloadingFiles.contains(file.getName())) && databaseHandler.getDownloadStatusOfFileName(DownloadFileName).equalsIgnoreCase("completed")) {
                                    Toast.makeText(activity, "Playing Offline", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(activity, PlayVideoOffline.class);
                                    intent.putExtra("urlValue", finalDownloadFileURL2);
                                    intent.putExtra("displayfilename", Filename);
                                    intent.putExtra("filename", DownloadFileName);
                                    intent.putExtra("titleFont", "");
                                    intent.putExtra("filePlayURL", file.toString());
                                    activity.startActivity(intent);
                                    Toast.makeText(activity, "Playing Offline", Toast.LENGTH_SHORT).show();
                                } else if ((videoID != null)) {
                                    playVideo("" + videoID);
                                    Toast.makeText(activity, "playing Online", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "Video is not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });

            } else {
                // Rows with no type show only the separator line.
                holder.iv_line.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the text after the last slash, without the slash; for example "x/y/a.mp4" gives
         * "a.mp4". With no slash, lastIndexOf returns -1 and substring(-1) throws.
         */
        private String removeSlash(String url) {
            String InputString = url;
            int num = InputString.lastIndexOf("/");
            String OutputString = InputString.substring(num);
            String Title = OutputString.replace("/", "");
            return Title;
        }

        /**
         * For a URL containing "http", a name is returned only when downloadLocation equals the
         * URL's last segment. For a non-http or empty URL, downloadLocation itself is returned if
         * it is non-empty. Every other case returns "".
         */
        private String getDownloadFilename(String url, String downloadLocation) {

            String Name = "";
            if ((url != null) && (!url.equals(""))) {
                boolean URLContainsHTTP = url.contains("http");
                if (URLContainsHTTP) {
                    if ((downloadLocation != null) && (removeSlash(url).equals(downloadLocation))) {
                        String InputString = url;
                        int num = InputString.lastIndexOf("/");
                        // Unlike removeSlash, this keeps the leading slash. A URL ending "/a.mp4"
                        // with location "a.mp4" yields "/a.mp4".
                        String OutputString = InputString.substring(num);
                        String Title = OutputString;
                        Name = Title;
                        return Name;
                    }
                } else {
                    if ((downloadLocation != null) && (!downloadLocation.equals(""))) {
                        String OutputString = downloadLocation;
                        Name = OutputString;
                        return Name;
                    }
                }
            } else {
                if ((downloadLocation != null) && (!downloadLocation.equals(""))) {
                    String OutputString = downloadLocation;
                    Name = OutputString;
                    return Name;
                }
            }
            // An empty result means the row has no derived local name; bind then skips the file
            // check.
            return Name;
        }

        /**
         * Runs its guards in order: the concurrent-download counter, connectivity, subscription,
         * then whether this file is already downloading. Only when all pass does it start a new
         * download.
         */
        private void downloadFile(ViewHolder holder, Boolean isRetry, String FileName, VideoList myListData, String Filename, String DownloadFileURL, String subscribedTill, String titleFont, String chapterName, String parentCategoryFont) {
            // The counter is raised in SaveOffline, so a fourth request is refused while three are
            // counted.
            if (AsyncDownloadLimit >= 3) {
                Toast.makeText(activity, "Please wait till current files in queue downloaded fully.", Toast.LENGTH_SHORT).show();
            } else {
                // Null names are replaced with "" before they are stored in the download record.
                if (chapterName == null) {
                    chapterName = "";
                }
                if (parentCategoryFont == null) {
                    parentCategoryFont = "";
                }
                String parentCategory = parentCategoryFont;
                String chapter = chapterName;
                Boolean isInternetOn = Utils.isOnline(getActivity());
                if (!isInternetOn) {
                    Toast.makeText(activity, "Check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    // subjectName from preferences is what StartDownloadAndSaveStatueOfFile stores
                    // as its OrignalFileName argument.
                    String subjectUsedForDownload = subjectName;
                    // Points the shared mEncryptedFile at FileDir plus the derived name. That file
                    // becomes the task's output and the path saved in the database.
                    if ((FileName != null) && (!FileName.equals(""))) {
                        mEncryptedFile = new File(FileDir, getDownloadFilename(myListData.getUrl(), myListData.getDownloadLocation()));
                    }

                    String finalFileName = FileName;
                    try {
                        // A null type leaves the tap with no effect and no message.
                        if (myListData.getType() != null) {
                            if (!myListData.getType().equalsIgnoreCase("free") && !MainActivity.isSubscribed) {
                                Toast.makeText(activity, "Buy now dialog", Toast.LENGTH_SHORT).show();
                            } else {
                                // When the file is already downloading, the progress and cancel
                                // state is restored instead of starting a second task.
                                if (currentlyDownloadingFiles.contains(finalFileName)) {
                                    Toast.makeText(activity, "Download already in progress for this file.", Toast.LENGTH_SHORT).show();
                                    holder.progressbar_frameLayout.setVisibility(View.VISIBLE);
                                    if (isRetry) {
                                        holder.iv_retry.setVisibility(View.GONE);
                                    }

                                    holder.iv_cancel.setVisibility(View.VISIBLE);
                                    holder.iv_download.setVisibility(View.GONE);
                                } else {
                                    // An empty encoded filename is always stored with the record.
                                    String finalEncodedFilename = "";
                                    StartDownloadAndSaveStatueOfFile(holder, Filename, subjectUsedForDownload, DownloadFileURL, FileName, subscribedTill, mEncryptedFile, myListData, finalEncodedFilename, titleFont, isRetry, chapter, parentCategory);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }

        /**
         * SaveOffline returns 1 or 0. On 1, the "inprogress" record is added and, if that
         * succeeds, the name joins currentlyDownloadingFiles and the row switches to the progress
         * state.
         */
        private void StartDownloadAndSaveStatueOfFile(ViewHolder holder, String DisplayFileName, String OrignalFileName, String DownloadFileURL, String FileName, String subscribedTill, File mEncryptedFile, VideoList myListData, String finalEncodedFilename, String titleFont, Boolean isRetry, String chapterNameFont, String parentCategoryFilename) {
            int status = SaveOffline(DisplayFileName, DownloadFileURL, holder, FileName);
            if (status == 1) {
                String type = myListData.getType();

                // Written after the task is launched. The record pairs FileName with
                // mEncryptedFile's path, the URL and the video type.
                boolean addStatus = databaseHandler.AddDownloadDataDB(OrignalFileName, "inprogress", "Date", DisplayFileName, FileName, mEncryptedFile.toString(), "2028-07-31", DownloadFileURL, type, activity, finalEncodedFilename, titleFont, chapterNameFont, parentCategoryFilename); //Now download start

                // The row switches to the progress state only when the database row was added.
                if (addStatus) {
                    currentlyDownloadingFiles.add(FileName);
                    holder.progressbar_frameLayout.setVisibility(View.VISIBLE);
                    holder.iv_cancel.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                    if (isRetry) {
                        holder.iv_retry.setVisibility(View.GONE);
                    }
                }
            } else if (status == 2) {
                Toast.makeText(activity, "File already downloaded and exist locally.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Not able to start download", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Raises the download counter first, then builds a fresh ENCRYPT_MODE cipher from the
         * shared key and IV specs. It starts DownloadAndEncryptFileTask writing to mEncryptedFile
         * and returns 1; any exception returns 0.
         */
        private int SaveOffline(String DisplayFileName, String DownloadFileURL, ViewHolder holder, String FileName) {
            try {
                AsyncDownloadLimit = AsyncDownloadLimit + 1;
                Cipher cipher = Cipher.getInstance(MainActivity.AES_TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
                Log.d("FIleURL", DownloadFileURL);

                // Only on API 11 and later is the task stored in the holder and cancel registries,
                // which lets the cancel dialog reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Since API 11, AsyncTask.execute() runs tasks on one serial executor, so
                    // queued downloads run one after another.
                    AsyncTask asyncTask = new DownloadAndEncryptFileTask(DownloadFileURL, mEncryptedFile, cipher, activity, DisplayFileName, databaseHandler, holder, FileName).execute();

                    for (int i = 0; i < currentViewHolder.size(); i++) {
                        if (currentViewHolder.get(i).getDisplayFileName().equals(FileName)) {
                            currentViewHolder.get(i).setAsyncTask(asyncTask);
                            break;
                        }
                    }

                    // Attaches the task to the first AsyncRemove entry with this name, the same
                    // lookup the cancel dialog performs.
                    for (int i = 0; i < AsyncRemove.size(); i++) {
                        if (AsyncRemove.get(i).getDisplayFileName().equals(FileName)) {
                            AsyncRemove.get(i).setAsyncTask(asyncTask);
                            break;
                        }
                    }
                } else {
                    new DownloadAndEncryptFileTask(DownloadFileURL, mEncryptedFile, cipher, activity, DisplayFileName, databaseHandler, holder, FileName).execute();
                }
                return 1;
            } catch (Exception e) {
                e.getMessage();
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed in at construction.
            return videoArrayList.size();
        }


        /**
         * Locked rows get no download controls. Otherwise, an active download shows progress and
         * cancel; a true DownloadStatusOfFileName shows retry when a URL exists; any other case
         * shows download. For example: free, not downloading, status false, no file, non-empty URL
         * gives the download icon with play_online.
         */
        private void SetVisibilityOfDownloadAndPlayButtons(ViewHolder holder, boolean defaultVideo, boolean currentlyDownloading, boolean FileExist, boolean DownloadStatusOfFileName, String url) {
            if (!defaultVideo && !MainActivity.isSubscribed) {
                holder.iv_download.setVisibility(View.GONE);
                holder.progressbar_frameLayout.setVisibility(View.GONE);
                holder.iv_cancel.setVisibility(View.GONE);
            } else {
                if (currentlyDownloading) {
                    holder.progressbar_frameLayout.setVisibility(View.VISIBLE);
                    holder.iv_cancel.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.iv_retry.setVisibility(View.GONE);
                } else if (DownloadStatusOfFileName) {
                    holder.progressbar_frameLayout.setVisibility(View.GONE);
                    holder.iv_cancel.setVisibility(View.GONE);
                    holder.iv_download.setVisibility(View.GONE);
                    if (!url.equals("")) {
                        holder.iv_retry.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_retry.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressbar_frameLayout.setVisibility(View.GONE);
                    holder.iv_cancel.setVisibility(View.GONE);
                    downloadIconVisibility(holder, url);
                    holder.iv_retry.setVisibility(View.GONE);
                }

                // A completed local file overrides the earlier choices: every download control is
                // hidden and the offline play icon is used.
                if (FileExist && !currentlyDownloading) {
                    holder.iv_icon.setImageResource(R.drawable.play_offline);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.iv_retry.setVisibility(View.GONE);
                    holder.progressbar_frameLayout.setVisibility(View.GONE);
                    holder.iv_cancel.setVisibility(View.GONE);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.play_online);
                }

                // Applied last, so an empty URL hides the download icon that
                // downloadIconVisibility may have just shown.
                if (url.equals("")) {
                    holder.iv_download.setVisibility(View.GONE);
                }
            }

            // Every typed row shows iv_icon and hides the line. Locked rows keep the ic_lock image
            // set during bind.
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_line.setVisibility(View.GONE);
        }

        /**
         * Both branches make iv_download visible; hiding it for an empty URL happens at the end of
         * SetVisibilityOfDownloadAndPlayButtons.
         */
        public void downloadIconVisibility(ViewHolder holder, String url) {
            if (!url.equals("")) {
                holder.iv_download.setVisibility(View.VISIBLE);
            } else {
                holder.iv_download.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holders are also stored in currentViewHolder and passed to DownloadAndEncryptFileTask,
         * alongside the progress bar and percentage views looked up here.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text_subject_name, tv_download_percentage;
            public ImageView iv_icon, iv_line, iv_download, iv_cancel, iv_retry;
            public ProgressBar circularProgressBar;
            public FrameLayout progressbar_frameLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                text_subject_name = (TextView) itemView.findViewById(R.id.text_subject_name);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                iv_line = (ImageView) itemView.findViewById(R.id.iv_line);
                iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
                circularProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
                tv_download_percentage = (TextView) itemView.findViewById(R.id.tv_download_percentage);
                progressbar_frameLayout = (FrameLayout) itemView.findViewById(R.id.progressbar_frameLayout);
                iv_cancel = (ImageView) itemView.findViewById(R.id.iv_cancel);
                iv_retry = (ImageView) itemView.findViewById(R.id.iv_retry);

            }
        }

    }


}
