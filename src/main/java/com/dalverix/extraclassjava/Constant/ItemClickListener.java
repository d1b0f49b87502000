package com.dalverix.extraclassjava.Constant;

import android.view.View;

/**
 * Click callback of a list row; isLongClick tells a long press from a tap.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
