/*
 * Callback a row holder invokes with the tapped view and its layout position.
 */
package com.syrelor.qrscannerfree;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int layoutPosition);
}
