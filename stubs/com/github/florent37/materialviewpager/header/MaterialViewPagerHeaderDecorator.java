// Stand-in for the MaterialViewPager library's list decoration (not served by any registry).
// The lists using it sit under no collapsing header, so it adds no offsets.
package com.github.florent37.materialviewpager.header;

import androidx.recyclerview.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
