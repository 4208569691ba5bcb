/*
 * Binds a list of Player records to RecyclerView rows, one MyHolder per row inflated from
 * custom_carview. Each bind picks an icon from the format text, fills the type, detail and date
 * views, and installs per-row listeners. A tap opens resultActivity for "scanned" rows or
 * generateResultActivity for "generated" rows, passing the record's fields as extras. A long press
 * stores the row's adapter position, which other code can read back through getPosition.
 */
package com.syrelor.qrscannerfree;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyAdapter extends RecyclerView.Adapter<MyHolder> {
    ArrayList<Player> players;
    Context context;
    String id;
    int pos_item;
    /**
     * Adapter position of the last long-pressed row, written by the long-click listener set in
     * onBindViewHolder; it stays 0 until the first long press.
     */
    private int position;

    public MyAdapter(FragmentActivity context, ArrayList<Player> players) {
        this.context = context;
        this.players = players;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_carview, parent, false));
    }

    /**
     * Formats a millisecond timestamp as month/day/year in the default time zone, so 0 gives
     * 01/01/1970 under UTC; any exception yields the text "xx".
     */
    private String getDate(long realTimeStamp) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(realTimeStamp));
        } catch (Exception e) {
            return "xx";
        }
    }

    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The checks run in order and the first substring match wins, so a format containing both
        // "Text" and "Url" gets the text icon; a format matching none leaves the icon view
        // untouched.
        String getformat = this.players.get(position).getFormat();
        if (getformat.contains("Product")) {
            holder.img.setImageResource(R.drawable.ic_content_paste_black_24dp);

        } else if (getformat.contains("Text")) {
            holder.img.setImageResource(R.drawable.ic_text_fields_black_24dp);
        } else if (getformat.contains("WIFI")) {
            holder.img.setImageResource(R.drawable.ic_wifi_black_24dp);
        } else if (getformat.contains("Url")) {
            holder.img.setImageResource(R.drawable.ic_link_black_24dp);
        } else if (getformat.contains("SMS")) {
            holder.img.setImageResource(R.drawable.ic_sms_black_24dp);
        } else if (getformat.contains("Contact")) {
            holder.img.setImageResource(R.drawable.ic_call_black_24dp);
        } else if (getformat.contains("Email")) {
            holder.img.setImageResource(R.drawable.ic_email_black_24dp);
        } else if (getformat.contains("Vcard")) {
            holder.img.setImageResource(R.drawable.ic_business_black_24dp);
        }
        holder.typeTxt.setText(this.players.get(position).getFormat());
        holder.valTxt.setText(this.players.get(position).getDetail());
        holder.timeTxt.setText(getDate(this.players.get(position).getTimestamp().longValue()));
        holder.setItemLongClickListener(new ItemLongClickListener() {
            public void onItemLongClick(View view, int position) {
            }
        });
        // Returning false leaves the long press unconsumed, so the view goes on to show the
        // context menu that MyHolder registers.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // The adapter position is read when the press happens, not captured at bind time,
                // so it reflects where the row sits now.
                setPosition(holder.getAdapterPosition());
                return false;
            }
        });
        // The position passed in comes from MyHolder.onClick as getLayoutPosition and is used
        // directly as the index into players.
        holder.setItemClickListener(new ItemClickListener() {
            public void onItemClick(View view, int position) {
                String display = players.get(position).getDisplay();
                // Only the exact values "scanned" and "generated" lead anywhere; a row with any
                // other display does nothing on tap.
                if (display.equals("scanned")) {
                    Intent scanIntent = new Intent(context, resultActivity.class);
                    scanIntent.putExtra("format", players.get(position).getFormat());
                    scanIntent.putExtra("display", players.get(position).getDisplay());
                    scanIntent.putExtra("content", players.get(position).getDetail());
                    // The date is sent as a preformatted MM/dd/yyyy string rather than the raw
                    // millisecond value.
                    scanIntent.putExtra("timestamp", getDate(players.get(position).getTimestamp().longValue()));
                    context.startActivity(scanIntent);
                } else if (display.equals("generated")) {
                    Intent generateIntent = new Intent(context, generateResultActivity.class);
                    generateIntent.putExtra("display", players.get(position).getDisplay());
                    generateIntent.putExtra("content", players.get(position).getDetail());
                    generateIntent.putExtra("id", players.get(position).getId());
                    generateIntent.putExtra("history", false);
                    generateIntent.putExtra("timestamp", getDate(players.get(position).getTimestamp().longValue()));
                    context.startActivity(generateIntent);
                }
            }
        });
    }

    public int getItemCount() {
        return this.players.size();
    }
}
