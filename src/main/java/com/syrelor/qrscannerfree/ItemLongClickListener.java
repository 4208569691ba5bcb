/*
 * Callback for a long press on a row, given the view and its layout position.
 */
package com.syrelor.qrscannerfree;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int layoutPosition);
}
