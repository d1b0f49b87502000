// Stand-in for the RecyclerTreeView library (tellh, not served by any registry): one tree node
// holding its content, its children and whether it is expanded.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode<?> parent;
    private final List<TreeNode<?>> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode<?> child) {
        childList.add(child);
        child.parent = this;
        return this;
    }

    public T getContent() {
        return content;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    TreeNode<?> getParent() {
        return parent;
    }

    List<TreeNode<?>> getChildList() {
        return childList;
    }

    void setExpand(boolean expand) {
        isExpand = expand;
    }
}
