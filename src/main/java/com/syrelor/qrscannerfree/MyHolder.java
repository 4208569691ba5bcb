/*
 * Holds one row's icon and three text views and forwards taps to an ItemClickListener that the
 * adapter sets on each bind. Each row also builds a context menu with "Remove Item" and "Show
 * Result" items under the ids menu1 and menu2.
 */
package com.syrelor.qrscannerfree;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnCreateContextMenuListener {
    ImageView img;
    ItemClickListener itemClickListener;
    ItemLongClickListener itemLongClickListener;
    TextView timeTxt;
    TextView typeTxt;
    TextView valTxt;

    public MyHolder(View itemView) {
        super(itemView);
        this.img = itemView.findViewById(R.id.scan_img);
        this.typeTxt = itemView.findViewById(R.id.scan_type);
        this.valTxt = itemView.findViewById(R.id.scan_value);
        this.timeTxt = itemView.findViewById(R.id.scan_time);
        // Registers this holder for clicks and context menus; onClick dereferences
        // itemClickListener, so setItemClickListener must run before the first tap.
        itemView.setOnClickListener(this);
        itemView.setOnCreateContextMenuListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onClick(View v) {
        // getLayoutPosition is the position as currently laid out, which the adapter's listener
        // uses to index its list.
        this.itemClickListener.onItemClick(v, getLayoutPosition());
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public boolean onLongClick(View v) {
        this.itemLongClickListener.onItemLongClick(v, getLayoutPosition());
        return true;
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Both items share group 0 and order 0, so they appear in the order they are added.
        contextMenu.add(0, R.id.menu1, 0, "Remove Item");
        contextMenu.add(0, R.id.menu2, 0, "Show Result");
    }
}
