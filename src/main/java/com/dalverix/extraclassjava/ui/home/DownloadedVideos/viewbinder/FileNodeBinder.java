/*
 * Binds the leaf rows of the offline-video tree. Each row shows an OfflineFileNode's title, tagged
 * with its parent category, and an icon chosen from its download status. Play, cancel and
 * long-press delete look up the file's current location and status through the shared DBHandler,
 * keyed by the node's offline file name. Cancel and delete also stop the matching task in
 * MainActivity.AsyncRemove. After a removal the list is refreshed by putting a new
 * DownloadedVideosFragment into nav_host_fragment through replaceFragment, which depends on the
 * FragmentManager given to the constructor.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Player.PlayVideoOffline;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.DownloadedVideosFragment;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean.OfflineFileNode;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.io.File;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 叶子结点（文件列表）的 ViewHolder（定制显示：文件类型的图标）
 */

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {
    /**
     * Context for toasts, dialogs, the player intent and colour resources. It is set from the
     * FragmentActivity passed to the constructor.
     */
    Activity mActivity;
    private String category;
    /**
     * Shared handler behind every location, status and delete lookup. Each lookup is keyed by
     * OfflineFileNode.offlineFileName.
     */
    private DBHandler databaseHandler;
    /**
     * The only source of transactions for replaceFragment. If it were null, every refresh would
     * throw inside replaceFragment, and the exception would only be logged.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private DownloadedVideosFragment fragment;
    private View item = null;

    /**
     * Stores the activity, database handler and fragment manager that the row's click handlers use
     * later, along with the given transaction and fragment.
     */
    public FileNodeBinder(FragmentActivity mActivity, DBHandler databaseHandler, String category, String filename, FragmentTransaction transaction, DownloadedVideosFragment fragment, FragmentManager fragmentManager) {
        this.mActivity = mActivity;
        this.databaseHandler = databaseHandler;
        this.transaction = transaction;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        // Keeps the row view that was inflated most recently, so item refers to one row only:
        // whichever was created last.
        this.item = itemView;
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, final TreeNode node) {

        // The content is cast straight to OfflineFileNode, so this binder must receive only nodes
        // that hold that type.
        final OfflineFileNode mLocationObj = (OfflineFileNode) node.getContent();
        final String titleFont = mLocationObj.titleFont;
        final String OfflineFileName = mLocationObj.offlineFileName;
        final String parentCategoryName = mLocationObj.parentCategory;
        final String parentCategoryFont = mLocationObj.parentCategoryFont;
        // Example: fileName "Lesson 1" with parent "Maths" gives "Lesson 1 (Maths) ". A null or
        // empty parent drops the suffix, leaving "Lesson 1".
        String parentCategory = " (" + parentCategoryName + ") ";
        if(parentCategoryName == null || parentCategoryName.equalsIgnoreCase(""))
        {
            parentCategory = "";
        }
        holder.tvName.setText(mLocationObj.fileName+parentCategory);
        AppConstant.setHindVadodara_regular(holder.tvName);
        holder.iv_icon.setImageResource(R.drawable.play_offline);
        // Holders are reused across nodes, so every indicator is hidden first. Each status branch
        // below then turns on only the views it needs.
        holder.iv_download_progress.setVisibility(View.GONE);
        holder.iv_retry.setVisibility(View.GONE);
        holder.iv_icon.setVisibility(View.GONE);

        //setting for download completed file/cancelled file/download in progress file
        holder.iv_cancel.setVisibility(View.GONE);
        // The comparison ignores case, so "Completed" also takes this branch. A completed row
        // shows the play icon only if a file still exists at the location stored in the database;
        // otherwise all four indicators stay hidden.
        if (mLocationObj.downloadStatus.equalsIgnoreCase("completed")) {
            String fileLocation = databaseHandler.getLocationOfDownloadedFile(mLocationObj.offlineFileName);
            final File mEncryptedFile = new File(fileLocation);
            if (mEncryptedFile.exists()) {
                holder.iv_icon.setVisibility(View.VISIBLE);
            }
        } else if (mLocationObj.downloadStatus.equalsIgnoreCase("inprogress")) {
            // A running download shows the progress bar together with the cancel icon.
            holder.iv_download_progress.setVisibility(View.VISIBLE);
            holder.iv_cancel.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including unexpected strings, shows the retry icon.
            holder.iv_retry.setVisibility(View.VISIBLE);
        }

        //retry button click
        holder.iv_retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(mActivity, "Retry functionality will be available soon!", Toast.LENGTH_SHORT).show();
            }
        });
        //cancel button click
        holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel asks for confirmation first. Only the positive button does any work; the
                // negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Cancel Download");
                builder.setMessage("Are you sure you want to cancel download ?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Finds the download task whose display file name equals this node's
                            // offline file name, using an exact, case-sensitive match, and cancels
                            // only the first match. cancel(true) allows the task's thread to be
                            // interrupted if it is running.
                            for (int i = 0; i < MainActivity.AsyncRemove.size(); i++) {
                                if (MainActivity.AsyncRemove.get(i).getDisplayFileName().equals(mLocationObj.offlineFileName)) {
                                    MainActivity.AsyncRemove.get(i).getAsyncTask().cancel(true);
                                    // The list refresh is posted 3000 ms later on a Handler
                                    // created in this click callback, so it runs after the row and
                                    // file removal below. It is scheduled only when a matching
                                    // task was found.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            DownloadedVideosFragment fragment = new DownloadedVideosFragment();
                                            replaceFragment(fragment, null);
                                        }
                                    }, 3000);

                                    break;
                                }
                            }
                            // The row and file are removed whether or not a task matched. The file
                            // is deleted only after deleteData reports success, so a failed row
                            // delete leaves the file on disk.
                            String location = databaseHandler.getLocationOfDownloadedFile(mLocationObj.offlineFileName);
                            File file = new File(location);
                            if (databaseHandler.deleteData(mLocationObj.offlineFileName, mActivity)) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }catch (Exception e) {
                            // An exception from the loop or the deletes lands here and its text is
                            // shown in a toast; the steps after the failing one do not run.
                            Toast.makeText(mActivity, "There is an error :- " + e, Toast.LENGTH_SHORT).show();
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

        //on clicking play file
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                File mEncryptedFile = new File(mActivity.getFilesDir(), mLocationObj.offlineFileName);
                // The location is read from the database again when the icon is clicked instead of
                // being taken from the node, so a file that was removed after binding is caught
                // here.
                String fileLocation = databaseHandler.getLocationOfDownloadedFile(mLocationObj.offlineFileName);
                File file = new File(fileLocation);
                if (file != null && file.exists()) {
                    // PlayVideoOffline receives the display title, the offline file name, the
                    // title font and the full file path under filePlayURL, along with a urlValue
                    // extra.
                    Intent mNxtintent = new Intent(mActivity, PlayVideoOffline.class);
                    String URL = "";
                    mNxtintent.putExtra("urlValue", URL);
                    mNxtintent.putExtra("displayfilename", mLocationObj.fileName);
                    mNxtintent.putExtra("filename", mLocationObj.offlineFileName);
                    mNxtintent.putExtra("titleFont", titleFont);
                    mNxtintent.putExtra("filePlayURL", file.toString());
                    mActivity.startActivity(mNxtintent);
                } else {
                    Toast.makeText(mActivity, "Downloaded file not available. Please try to download again!", Toast.LENGTH_SHORT).show();
                    // Switches only this holder to the retry icon. The stored status is unchanged,
                    // so a later rebind decides the icons again from the status and the file
                    // check.
                    holder.iv_icon.setVisibility(View.GONE);
                    holder.iv_retry.setVisibility(View.VISIBLE);
                }
            }
        });

        //on long click of list item
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The row is tinted light red while the dialog is open. The positive button, the
                // negative button and cancelling the dialog each restore the default colour.
                holder.linear.setBackgroundColor(mActivity.getResources().getColor(R.color.light_red));
                String encryptFile = databaseHandler.getLocationOfDownloadedFile(mLocationObj.offlineFileName);
                final File mEncryptedFile = new File(encryptFile);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setTitle("Delete File");
                // The message depends on the status read from the database now, not on the node's
                // status at bind time. Only "inprogress", ignoring case, gets the
                // cancel-and-delete wording.
                String downloadStatus = databaseHandler.getDownloadStatusOfFileName(OfflineFileName);

                if (downloadStatus.equalsIgnoreCase("inprogress")) {
                    builder.setMessage("Are you sure you want to cancel download and delete this File?");
                } else {
                    builder.setMessage("Are you sure you want to delete this File?");
                }

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    DBHandler db = new DBHandler(mActivity);

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The database row is removed first, and the file only after that
                            // succeeds. The list is rebuilt only when the file delete also
                            // succeeds. If the file was already missing, no message is shown.
                            // A download still running for this file is cancelled before its row is removed.
                            for (int i = 0; i < MainActivity.AsyncRemove.size(); i++) {
                                // Entries whose task is null are skipped, and the loop stops at
                                // the first entry whose display file name matches.
                                if (MainActivity.AsyncRemove.get(i).getDisplayFileName().equals(mLocationObj.offlineFileName) && MainActivity.AsyncRemove.get(i).getAsyncTask() != null) {
                                    MainActivity.AsyncRemove.get(i).getAsyncTask().cancel(true);
                                    break;
                                }
                            }
                            if (databaseHandler.deleteData(mLocationObj.offlineFileName, mActivity)) {
                                if (mEncryptedFile != null && mEncryptedFile.exists()) {
                                    Boolean status = mEncryptedFile.delete();
                                    if (status) {
                                        Toast.makeText(mActivity, "File Sucessfully Deleted", Toast.LENGTH_SHORT).show();
                                        DownloadedVideosFragment fragment = new DownloadedVideosFragment();
                                        // The refresh swaps in a whole new fragment instead of
                                        // removing one node from the tree.
                                        replaceFragment(fragment, null);
                                    } else {
                                        Toast.makeText(mActivity, "File not Found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mActivity, "Not able to delete file. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                            // Restores the row colour after a delete attempt, whichever message
                            // was shown.
                            holder.linear.setBackgroundColor(mActivity.getResources().getColor(R.color.default_color));
                        } catch (Exception e) {
                            // An exception is only logged: no toast appears, and the row colour
                            // reset above does not run.
                            Log.e("error",e.toString());
                        }
                    }
                });


                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        holder.linear.setBackgroundColor(mActivity.getResources().getColor(R.color.default_color));
                        dialog.cancel();
                    }
                });

                // Runs when the dialog is dismissed with back or an outside touch, which
                // setCancelable(true) allows. It also runs after the negative button, because that
                // button calls dialog.cancel(); resetting the colour twice has no further effect.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        holder.linear.setBackgroundColor(mActivity.getResources().getColor(R.color.default_color));
                    }
                });

                builder.show();

                return false;
            }
        });

    }

    /**
     * Creates a new transaction on every call, because a committed FragmentTransaction cannot be
     * reused. The given fragment replaces whatever is in nav_host_fragment, and the change is
     * added to the back stack under backStackkey, which is null at every call here. Any failure,
     * such as committing after the state is saved, is only logged.
     */
    private void replaceFragment(Fragment mHomeFragment, String backStackkey) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.nav_host_fragment, mHomeFragment);
            transaction.addToBackStack(backStackkey);
            transaction.commit();
        } catch (Exception e) {
            Log.e("HomeFragment", "Error: " + e.getMessage());
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Same layout id as OfflineFileNode.getLayoutId, and OfflineFileNode is the content type
     * bindView casts to.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_file_offline;
    }

    /**
     * Finds the row's views once for each inflated row. Each id must exist in item_file_offline;
     * otherwise findViewById returns null and that field stays null.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView iv_retry;
        public ImageView iv_icon;
        public ProgressBar iv_download_progress;
        public ImageView iv_cancel;
        public LinearLayout linear;

        public ViewHolder(View rootView) {
            super(rootView);

            this.tvName = (TextView) rootView.findViewById(R.id.tv_name_offline);
            this.iv_retry = (ImageView) rootView.findViewById(R.id.iv_retry);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon_offline);
            this.iv_download_progress = (ProgressBar) rootView.findViewById(R.id.iv_download_progress_offline);
            this.iv_cancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            this.linear = (LinearLayout) rootView.findViewById(R.id.linear);

        }

    }
}
