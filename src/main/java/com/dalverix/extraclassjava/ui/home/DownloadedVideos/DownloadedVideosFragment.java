/*
 * Shows the user's downloaded videos as an expandable list grouped by category, built from what
 * the database handler returns. onCreateView binds the views and creates the DBHandler, then
 * initView turns each category into a folder node with one child node per video and hands the tree
 * to a TreeViewAdapter that uses a file binder and a directory binder. Tapping a category expands
 * or collapses it and rotates its arrow. Tapping a video checks the stored file and its download
 * status, then either opens the offline player or shows a message. Lifecycle callbacks update
 * static flags and the title on MainActivity, and the inner adapter draws a flat list of videos
 * with play, cancel, retry and delete actions.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Player.PlayVideoOffline;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model.CategoryInfo;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model.VideoInfo;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean.Dir;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean.OfflineFileNode;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder.DirectoryNodeBinder;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder.FileNodeBinder;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.Subjects.SubjectsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DownloadedVideosFragment extends Fragment {

    /**
     * Passed to both binders in initView; this class never reassigns them, and the local category
     * inside initView's loop shadows this field.
     */
    private String category = "";
    private String filename = "";
    //RecyclerView
    public RecyclerView rv_offlinelist;
    /**
     * Assigned in initView and also read inside its own click listener, where it collapses sibling
     * category nodes.
     */
    public TreeViewAdapter adapter;

    private OfflineVideosAdapter offlineVideosAdapter;
    /**
     * Created in onCreateView before initView runs, because initView queries it and hands it to
     * both binders.
     */
    DBHandler dbHandler;
    private Button btn_see_video;
    private LinearLayout noVideo;
    private RelativeLayout note;

    @Override
    public void onResume() {
        // Clears the home, notification and PDF/video page flags on MainActivity each time this
        // page resumes; a failure while setting the last two is only logged.
        MainActivity.isHomePage = false;
        try {
            MainActivity.isNotificationPage = false;
            MainActivity.isPDFandVideoPage = false;
        } catch (Exception ex) {
            Log.e("isPDFandVideo", "flag issue: " + String.valueOf(ex.getMessage()));
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_downloadedvideos, container, false);

        //INITIALIZE
        rv_offlinelist = view.findViewById(R.id.rv_offlinelist);
        btn_see_video = view.findViewById(R.id.btn_see_video);
        note = view.findViewById(R.id.note);
        noVideo = view.findViewById(R.id.noVideo);
        // Hidden by default; initView makes it visible only when the database returns no
        // categories.
        noVideo.setVisibility(View.GONE);
        //OBJECTS
        dbHandler = new DBHandler(getActivity());
        // Must run after the findViewById calls and the DBHandler creation, since it reads note,
        // noVideo, btn_see_video, rv_offlinelist and dbHandler.
        initView();
        // Sets the shared title bar text on MainActivity; onDestroy puts it back to "Home".
        MainActivity.notification_title.setText("Downloaded Videos");
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        // The root view has to be focusable and hold focus, otherwise the key listener below would
        // not receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press starts MainActivity once instead
                // of again on key up; any other key returns false and is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back starts a fresh MainActivity and finishes the current activity
                        // instead of popping the fragment back stack.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        requireActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Restores the shared title that onCreateView changed.
        MainActivity.notification_title.setText("Home");
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        super.onDestroy();
    }

    /**
     * Replaces the content of nav_host_fragment with the given fragment and adds the change to the
     * back stack under the given name, which is null from its only caller. The older
     * getFragmentManager() is used when it returns a manager; otherwise the parent manager runs
     * the same three steps.
     */
    private void replaceFragment(Fragment mFragment, String mFragmentName) {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, mFragment);
            transaction.addToBackStack(mFragmentName);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, mFragment);
            transaction.addToBackStack(mFragmentName);
            transaction.commit();
        }
    }

    /**
     * Applies the same fallback as replaceFragment and returns the manager; initView passes it to
     * FileNodeBinder.
     */
    private FragmentManager fragmentManager() {
        if (getFragmentManager() != null)
            return getFragmentManager();
        else
            return getParentFragmentManager();
    }

    /**
     * Builds the category tree from the database and installs the adapter and its click handling
     * on rv_offlinelist.
     */
    private void initView() {
        List<CategoryInfo> categoryList = new ArrayList<>();

        // Replaces the empty list created above with the database result, which may be null.
        categoryList = dbHandler.FillCategoriesAndRelaventVideosOptimize();

        List<TreeNode> nodes = new ArrayList<>();

        // With no categories, the note is hidden, the no-video panel is shown and its button is
        // wired. nodes stays empty, and the adapter below is still installed with an empty tree.
        if (categoryList == null || categoryList.size() == 0) {
            Toast.makeText(getActivity(), "No Downloaded Videos", Toast.LENGTH_SHORT).show();
            note.setVisibility(View.GONE);
            noVideo.setVisibility(View.VISIBLE);
            btn_see_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button opens SubjectsFragment only when AppConstant reports a
                    // connection; otherwise it shows a toast and stays on this page.
                    Boolean internetStatus = AppConstant.isOnline(getActivity().getApplicationContext());
                    if (internetStatus) {
                        SubjectsFragment mFragment = new SubjectsFragment();
                        replaceFragment(mFragment, null);
                    } else {
                        Toast.makeText(getActivity(), "Internet connection not avaliable", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            // Each category becomes one root node holding its name and font, and each of its
            // videos becomes a leaf under it. For example, two categories with 3 and 1 videos give
            // 2 entries in nodes and 4 children, and the children are reached only through
            // addChild.
            for (int index = 0; index < categoryList.size(); index++) {
                Dir dir = new Dir(categoryList.get(index).categoryName, categoryList.get(index).categoryFont);
                TreeNode<Dir> classNode = new TreeNode<>(dir);
                nodes.add(classNode);

                ArrayList<VideoInfo> offlineVideos = categoryList.get(index).getVideoInfo();

                for (int ix = 0; ix < categoryList.get(index).getVideoInfo().size(); ix++) {
                    String fileName = offlineVideos.get(ix).getDisplayName();
                    String downloadStatus = offlineVideos.get(ix).getDownloadStatus();
                    String titleFont = offlineVideos.get(ix).getTitleFont();
                    String offlineFileName = offlineVideos.get(ix).getOfflineName();
                    String location = offlineVideos.get(ix).getLocation();
                    String category = offlineVideos.get(ix).getParentCategory();
                    String categoryFont = offlineVideos.get(ix).getParentCategoryFont();
                    // Copies the fields that the leaf click handler reads later: stored file name,
                    // download status, display name and title font, plus location and parent
                    // category data for the binder.
                    OfflineFileNode fileNode = new OfflineFileNode(fileName, downloadStatus, offlineFileName, location, titleFont, category, categoryFont);
                    TreeNode<OfflineFileNode> offlineFileNode = new TreeNode<>(fileNode);
                    classNode.addChild(offlineFileNode);
                }
            }
        }


        //recyclerveiw
        rv_offlinelist.setLayoutManager(new LinearLayoutManager(getContext()));
        //converting to trees
        adapter = new TreeViewAdapter(
                nodes,
                Arrays.asList(
                        new FileNodeBinder(getActivity(), dbHandler, this.category, this.filename, null, null, fragmentManager()), new DirectoryNodeBinder(getActivity(), dbHandler, this.category, this.filename)))
                .ifCollapseChildWhileCollapseParent(true);

        // The adapter built just above draws leaves with FileNodeBinder and categories with
        // DirectoryNodeBinder, and ifCollapseChildWhileCollapseParent(true) also collapses a
        // category's children when the category collapses. This listener splits clicks into
        // category toggles and video taps.
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // For a category, the opposite of its current expand flag goes to onToggle, which
                // rotates the arrow. When isExpand() then reports false, collapseBrotherNode is
                // called on the adapter for that node.
                if (!node.isLeaf()) {
                        /* Update and toggle the node. */
                    onToggle(!node.isExpand(), holder);
                    if (!node.isExpand()) {
                        adapter.collapseBrotherNode(node);
                    }
                } else {
                    // A leaf's content is read as the OfflineFileNode built in the loop above.
                    OfflineFileNode offlineFileNode = (OfflineFileNode) node.getContent();
                    String offlinefileName = offlineFileNode.offlineFileName;
                    Boolean internetStatus = AppConstant.isOnline(getActivity());
                    File outputFile = new File(getActivity().getFilesDir(), offlinefileName);
                    // The playable path comes from the database row keyed by the stored file name,
                    // not from the location kept in the node.
                    String filpathLocal = dbHandler.getLocationOfDownloadedFile(offlinefileName);
                    File mEncryptedFile = new File(filpathLocal);
                    // Branches are tested in order. A completed download whose file exists plays
                    // even without a connection, and a completed one with no file asks for a new
                    // download. A failed or in-progress status gives its own message only when
                    // online. For example, "inprogress" while offline falls through to the
                    // internet message, and any other status while online shows nothing.
                    if (mEncryptedFile.exists() && offlineFileNode.downloadStatus.equalsIgnoreCase("completed")) {
                        String displayFileName = offlineFileNode.fileName;
                        String titleFont = offlineFileNode.titleFont;
                        // The player gets an empty urlValue, the display name, the stored file
                        // name, the title font and the absolute file path as filePlayURL.
                        Intent intentPlayVideo = new Intent(getActivity(), PlayVideoOffline.class);
                        intentPlayVideo.putExtra("urlValue", "");
                        intentPlayVideo.putExtra("displayfilename", displayFileName);
                        intentPlayVideo.putExtra("filename", offlinefileName);
                        intentPlayVideo.putExtra("titleFont", titleFont);
                        intentPlayVideo.putExtra("filePlayURL", mEncryptedFile.toString());
                        startActivity(intentPlayVideo);
                    } else if (!mEncryptedFile.exists() && offlineFileNode.downloadStatus.equalsIgnoreCase("completed")) {
                        Toast.makeText(getActivity(), "Downloaded file not available. Please try to download again!", Toast.LENGTH_SHORT).show();
                    } else if (offlineFileNode.downloadStatus.equalsIgnoreCase("failed") && internetStatus) {
                        Toast.makeText(getActivity(), "File download was failed. Press Retry button.", Toast.LENGTH_SHORT).show();
                    } else if (offlineFileNode.downloadStatus.equalsIgnoreCase("inprogress") && internetStatus) {
                        Toast.makeText(getActivity(), "File download is already in progress.", Toast.LENGTH_SHORT).show();
                    } else if (!internetStatus) {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                Toggle(isExpand, holder);
            }
        });
        rv_offlinelist.setAdapter(adapter);
    }

    /**
     * Casts the holder to DirectoryNodeBinder.ViewHolder, so it expects a category row. The arrow
     * turns by +90 when expanding and -90 when collapsing, relative to its current angle; starting
     * at 0, expand gives 90 and collapse returns to 0.
     */
    public static void Toggle(boolean isExpand, RecyclerView.ViewHolder holder) {
        DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
        final ImageView ivArrow = dirViewHolder.getIvArrow();
        int rotateDegree = isExpand ? 90 : -90;
        ivArrow.animate().rotationBy(rotateDegree).start();
    }

    /**
     * Applies the same arrow rotation as Toggle, but takes a TreeViewBinder.ViewHolder.
     */
    public static void expand(boolean isExpand, TreeViewBinder.ViewHolder holder) {
        DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
        final ImageView ivArrow = dirViewHolder.getIvArrow();
        int rotateDegree = isExpand ? 90 : -90;
        ivArrow.animate().rotationBy(rotateDegree).start();
    }


    /**
     * Flat RecyclerView adapter over VideoInfo items. Each row shows the display name and, based
     * on download status, a play, progress, cancel or retry control, with click, cancel and
     * long-press delete actions.
     */
    public class OfflineVideosAdapter extends RecyclerView.Adapter<OfflineVideosAdapter.ViewHolder> {

        FragmentActivity activity;
        List<VideoInfo> downloadedVideosList;
        DBHandler databaseHandler;

        /**
         * Keeps the activity for dialogs, toasts and starting the player, and keeps the handler
         * for path, status and delete lookups.
         */
        public OfflineVideosAdapter(FragmentActivity mactivity, List<VideoInfo> downloadedVideosList, DBHandler databaseHandler) {
            this.downloadedVideosList = downloadedVideosList;
            this.activity = mactivity;
            this.databaseHandler = databaseHandler;
        }

        @NonNull
        @Override
        public OfflineVideosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates item_file_offline rows, whose views ViewHolder binds.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_offline, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final OfflineVideosAdapter.ViewHolder holder, final int position) {
            final VideoInfo fileNode = downloadedVideosList.get(position);
            final String OfflineFileName = fileNode.getOfflineName();
            String category = fileNode.getParentCategory();
            String categoryFont = fileNode.getParentCategoryFont();

            if (category != null && !category.equalsIgnoreCase("")) {

            }
            // Rows are recycled, so every status control is hidden first, and the status branch
            // below shows only the ones that match this item.
            holder.tvName.setText(fileNode.getDisplayName());
            AppConstant.setHindVadodara_regular(holder.tvName);
            holder.iv_icon.setImageResource(R.drawable.play_offline);
            holder.iv_download_progress.setVisibility(View.GONE);
            holder.iv_retry.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.iv_cancel.setVisibility(View.GONE);

            //handle offline window buttons
            if (fileNode.getDownloadStatus().equalsIgnoreCase("completed")) {
                // A completed item shows the play icon only when a file exists at the path stored
                // in the database; a completed item with no file shows no icon. Any status other
                // than completed or inprogress shows retry.
                String filpathLocal = databaseHandler.getLocationOfDownloadedFile(fileNode.getOfflineName());
                File mEncryptedFile = new File(filpathLocal);
                if (!mEncryptedFile.exists()) {
                } else {
                    holder.iv_icon.setVisibility(View.VISIBLE);
                }
            } else if (fileNode.getDownloadStatus().equalsIgnoreCase("inprogress")) {

                // An in-progress item shows the progress bar and the cancel button.
                holder.iv_download_progress.setVisibility(View.VISIBLE);
                holder.iv_cancel.setVisibility(View.VISIBLE);
            } else {
                holder.iv_retry.setVisibility(View.VISIBLE);
            }

            // Retry only shows a toast.
            holder.iv_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "Retry functionality will be available soon!", Toast.LENGTH_SHORT).show();
                }
            });

            holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel asks for confirmation before stopping the download and removing its
                    // record.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Cancel Download");
                    builder.setMessage("Are you sure you want to cancel download ?");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Finds the first entry in MainActivity.AsyncRemove whose display
                                // file name equals this video's stored name, cancels its task with
                                // interruption and schedules a toast 3000 ms later. Whether or not
                                // a match is found, the database row and file removal below still
                                // run, and any exception is shown as a toast.
                                for (int ix = 0; ix < MainActivity.AsyncRemove.size(); ix++) {
                                    String filename = MainActivity.AsyncRemove.get(ix).getDisplayFileName();
                                    if (filename.equals(fileNode.getOfflineName())) {
                                        MainActivity.AsyncRemove.get(ix).getAsyncTask().cancel(true);
                                        // A Handler created with no arguments uses the current
                                        // thread's looper, which here is the main thread running
                                        // the dialog callback.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                Toast.makeText(activity, "open this page again", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 3000);
                                        break;
                                    }
                                }
                                // The path is read before deleteData, and the file is deleted only
                                // when deleteData returns true.
                                String filpathLocal = databaseHandler.getLocationOfDownloadedFile(fileNode.getOfflineName());
                                File mEncryptedFile = new File(filpathLocal);
                                if (databaseHandler.deleteData(fileNode.getOfflineName(), activity)) {
                                    if (mEncryptedFile.exists()) {
                                        Boolean deleteFileStatus = mEncryptedFile.delete();
                                    }
                                }

                            } catch (Exception ex) {
                                Toast.makeText(activity, "There is an error :- " + ex, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Choosing no only closes the dialog.
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });

            // A tap plays the file whenever it exists at the stored path, whatever the status, and
            // sends an empty title font. If the file is missing, this row swaps the play icon for
            // retry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File outputFile = new File(activity.getFilesDir(), fileNode.getOfflineName());
                    String filpathLocal = databaseHandler.getLocationOfDownloadedFile(fileNode.getOfflineName());
                    File mEncryptedFile = new File(filpathLocal);
                    if (mEncryptedFile.exists()) {
                        Toast.makeText(activity, "Playing Offline - " + fileNode.getDisplayName() + "", Toast.LENGTH_SHORT).show();
                        Intent intentPlayVideo = new Intent(activity, PlayVideoOffline.class);
                        intentPlayVideo.putExtra("urlValue", "");
                        intentPlayVideo.putExtra("displayfilename", fileNode.getDisplayName());
                        intentPlayVideo.putExtra("filename", fileNode.getOfflineName());
                        intentPlayVideo.putExtra("titleFont", "");
                        intentPlayVideo.putExtra("filePlayURL", mEncryptedFile.toString());
                        activity.startActivity(intentPlayVideo);
                    } else {
                        Toast.makeText(activity, "Downloaded file not available. Please try to download again!", Toast.LENGTH_SHORT).show();
                        holder.iv_icon.setVisibility(View.GONE);
                        holder.iv_retry.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A long press tints the row light red and builds a delete dialog. The yes, no and
            // cancel paths each restore the default color; on yes, an exception skips that reset.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    holder.linear.setBackgroundColor(activity.getResources().getColor(R.color.light_red));

                    // The path is looked up once when the dialog is built, and the yes handler
                    // reuses it.
                    String filpathLocal = databaseHandler.getLocationOfDownloadedFile(fileNode.getOfflineName());
                    File mEncryptedFile = new File(filpathLocal);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(true);
                    builder.setTitle("Delete File");
                    String downloadsrcStatus = "";
                    // Status is read from the database, not from the bound VideoInfo, so the
                    // message reflects the current download state.
                    downloadsrcStatus = databaseHandler.getDownloadStatusOfFileName(OfflineFileName);
                    if (downloadsrcStatus.equalsIgnoreCase("inprogress")) {
                        builder.setMessage("Are you sure you want to cancel download and delete this File?");
                    } else {
                        builder.setMessage("Are you sure you want to delete this File?");
                    }
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        DBHandler db = new DBHandler(activity);

                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                // The database row is deleted first, and the file is removed only
                                // if that succeeds. If the file is already gone, no toast appears.
                                // A failed database delete shows a retry message.
                                if (databaseHandler.deleteData(fileNode.getOfflineName(), activity)) {
                                    if (mEncryptedFile != null) {
                                        if (mEncryptedFile.exists()) {
                                            Boolean deleteFileStatus = mEncryptedFile.delete();

                                            if (deleteFileStatus) {
                                                Toast.makeText(activity, "File Sucessfully Deleted", Toast.LENGTH_SHORT).show();
                                                Toast.makeText(activity, "open this page again", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, "File not Found", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity, "Not able to delete file. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                                holder.linear.setBackgroundColor(activity.getResources().getColor(R.color.default_color));
                            } catch (Exception ex) {
                                Log.e("error", ex.toString());
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            holder.linear.setBackgroundColor(activity.getResources().getColor(R.color.default_color));
                            dialog.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            holder.linear.setBackgroundColor(activity.getResources().getColor(R.color.default_color));
                        }
                    });

                    builder.show();
                    return false;
                }
            });
        }


        @Override
        public int getItemCount() {
            // One row per VideoInfo in the list given to the constructor.
            return downloadedVideosList.size();
        }

        /**
         * Holds the views of one item_file_offline row so onBindViewHolder doesn't have to look
         * them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public ImageView iv_retry;
            public ImageView iv_icon;
            public ImageView iv_cancel;
            public ProgressBar iv_download_progress;
            public LinearLayout linear;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name_offline);
                iv_retry = itemView.findViewById(R.id.iv_retry);
                iv_icon = itemView.findViewById(R.id.iv_icon_offline);
                iv_download_progress = itemView.findViewById(R.id.iv_download_progress_offline);
                iv_cancel = itemView.findViewById(R.id.iv_cancel);
                linear = itemView.findViewById(R.id.linear);
            }
        }
    }
}
