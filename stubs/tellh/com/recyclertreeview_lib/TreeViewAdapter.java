// Stand-in for the RecyclerTreeView library (tellh, not served by any registry): shows the roots
// and the children of expanded nodes as rows; a click on a non-leaf row expands or collapses it.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rows as a flat list of the visible nodes: the constructor fills it from the roots, and
 * toggle inserts or removes the rows below a clicked non-leaf node once the listener's onClick
 * returns false. This stub never calls the listener's onToggle, whereas the RecyclerTreeView
 * library calls it after each expand or collapse.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Called first on a row click; returning true stops the adapter's expand/collapse. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /**
         * Never invoked in this stub; the library's adapter calls it with the new expand state
         * after toggling a row.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> roots;
    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode<?>> rows = new ArrayList<>();
    private boolean collapseChildren;
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> roots, List<? extends TreeViewBinder> binders) {
        this.roots = roots;
        this.binders = binders;
        for (TreeNode root : roots) {
            show(root, rows.size());
        }
    }

    public TreeViewAdapter ifCollapseChildWhileCollapseParent(boolean collapseChildren) {
        this.collapseChildren = collapseChildren;
        return this;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    /** Collapses the expanded siblings of node (other roots, for a root). */
    public void collapseBrotherNode(TreeNode node) {
        TreeNode<?> parent = node.getParent();
        List<? extends TreeNode> brothers = parent == null ? roots : parent.getChildList();
        for (TreeNode brother : brothers) {
            int pos = rows.indexOf(brother);
            if (brother != node && brother.isExpand() && pos >= 0) {
                toggle(pos);
                notifyItemChanged(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getContent().getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final RecyclerView.ViewHolder holder = binderFor(viewType).provideViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode<?> node = rows.get(pos);
                if (listener != null && listener.onClick(node, holder)) {
                    return;
                }
                // The listener may have collapsed siblings above, so look the row up again.
                pos = rows.indexOf(node);
                if (!node.isLeaf() && pos >= 0) {
                    toggle(pos);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        binderFor(getItemViewType(position)).bindView(holder, position, rows.get(position));
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("No TreeViewBinder for layout " + layoutId);
    }

    /** Expands or collapses the node at row pos, inserting or removing the rows below it. */
    private void toggle(int pos) {
        TreeNode<?> node = rows.get(pos);
        if (node.isExpand()) {
            int count = visibleBelow(node);
            rows.subList(pos + 1, pos + 1 + count).clear();
            collapse(node);
            notifyItemRangeRemoved(pos + 1, count);
        } else {
            node.setExpand(true);
            int count = 0;
            for (TreeNode<?> child : node.getChildList()) {
                count += show(child, pos + 1 + count);
            }
            notifyItemRangeInserted(pos + 1, count);
        }
    }

    /** Adds node at index at, followed by its visible descendants; returns the rows added. */
    private int show(TreeNode<?> node, int at) {
        rows.add(at, node);
        int count = 1;
        if (node.isExpand()) {
            for (TreeNode<?> child : node.getChildList()) {
                count += show(child, at + count);
            }
        }
        return count;
    }

    private int visibleBelow(TreeNode<?> node) {
        int count = 0;
        if (node.isExpand()) {
            for (TreeNode<?> child : node.getChildList()) {
                count += 1 + visibleBelow(child);
            }
        }
        return count;
    }

    private void collapse(TreeNode<?> node) {
        node.setExpand(false);
        if (collapseChildren) {
            for (TreeNode<?> child : node.getChildList()) {
                collapse(child);
            }
        }
    }
}
