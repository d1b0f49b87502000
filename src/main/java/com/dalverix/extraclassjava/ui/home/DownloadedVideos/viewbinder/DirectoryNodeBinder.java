/*
 * Binds the non-leaf rows of the offline-video tree. Each row shows a Dir's name in the app's
 * regular font and an arrow that points right when collapsed and down when expanded. The library
 * passes the node and a possibly reused ViewHolder to bindView, which sets every view's state
 * again from the node.
 */
package com.dalverix.extraclassjava.ui.home.DownloadedVideos.viewbinder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.bean.Dir;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 非叶结点（目录，分类）的 ViewHolder
 */

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {
    Activity mActivity;
    DBHandler databaseHandler;
    private String category, filename;

    public DirectoryNodeBinder(FragmentActivity mActivity, DBHandler databaseHandler, String category, String filename) {
        this.mActivity = mActivity;
        this.databaseHandler = databaseHandler;

    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {

        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Holders are reused, so the arrow may still carry an earlier node's rotation. It is reset
        // first, then set to 90 degrees when expanded or 0 when collapsed.
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);
        // The content must be a Dir, or this cast fails.
        final Dir mLocationObj = (Dir) node.getContent();
        holder.tvName.setText(mLocationObj.dirName);
        AppConstant.setHindVadodara_regular(holder.tvName);
        // A directory with no children hides its arrow with INVISIBLE rather than GONE, so the
        // arrow's space in the row is still kept.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
    }

    private void onToggle(boolean expand, ViewHolder holder) {
        ImageView ivArrow = holder.getIvArrow();
        int rotateDegree = expand ? 90 : -90;
        ivArrow.animate().rotationBy(rotateDegree).start();
    }

    /**
     * Same layout id as Dir.getLayoutId, and Dir is the content type bindView casts to.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_dir_offline;
    }

    /**
     * Finds the arrow and name views once for each inflated row of item_dir_offline.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_offline);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name_offline);

        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }

    }

}
