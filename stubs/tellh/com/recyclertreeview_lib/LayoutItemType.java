// Stand-in for the RecyclerTreeView library (tellh, not served by any registry): node content
// names the row layout it is shown with.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
