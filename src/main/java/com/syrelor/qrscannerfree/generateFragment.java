/*
 * Lists the QR codes stored with display "generated" in a RecyclerView and lets the user delete
 * one, reopen one or clear them all. onCreateView builds the views and the adapter, and
 * onViewCreated then calls all_data, which refills players from the database and attaches the
 * adapter once rows exist. Each database action opens its own DBAdapter and closes it when done.
 * The context menu reopens a row in resultActivity or generateResultActivity, chosen by its
 * display value, and the options menu asks for confirmation before clearing all rows.
 */
package com.syrelor.qrscannerfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class generateFragment extends Fragment {

    RecyclerView rv;
    MyAdapter adapter;
    public TextView noHistory;
    /**
     * Rows shown in the list. all_data clears and refills this same list object, which is the list
     * handed to MyAdapter when the adapter is created.
     */
    ArrayList<Player> players = new ArrayList<>();
    /**
     * Handles the delete-all confirmation. Yes clears the "generated" rows and reloads the list;
     * No leaves the empty-history label shown only when the list is empty.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The label is shown explicitly after the reload, because all_data leaves it
                    // untouched when it finds zero rows.
                    DBAdapter db = new DBAdapter(getActivity());
                    db.openDB();
                    db.clearHistory("generated");
                    db.closeDB();
                    all_data();
                    noHistory.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    noHistory.setVisibility(players.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scanned, container, false);
        noHistory = v.findViewById(R.id.noHistory);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the delete-all action would not appear.
        setHasOptionsMenu(true);
        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);
        // The adapter is created here but not attached; all_data attaches it only once at least
        // one row exists.
        adapter = new MyAdapter(getActivity(), players);
        // A long press on the list then opens a context menu, and its choices arrive in
        // onContextItemSelected.
        registerForContextMenu(rv);
        return v;
    }

    /**
     * Formats epoch milliseconds as MM/dd/yyyy in the device's default time zone; for example, 0
     * gives 01/01/1970 in UTC. If formatting throws, the placeholder "xx" is returned instead.
     */
    private String getDate(long time) {
        java.text.DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String date = "xx";
        try {
            date = dateFormat.format(new java.util.Date(time));
        } catch (Exception e) {
        }
        return date;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position;
        try {
            // If no adapter is attached yet, as with an empty list, this call throws, and the item
            // goes straight to the superclass.
            position = ((MyAdapter) rv.getAdapter()).getPosition();
        } catch (Exception e) {
            Log.d("ContentValues", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu1:
                // Deletes the row by its stored id and reloads the list. The label is shown only
                // when the list became empty, and the removal is announced at the row's old
                // position.
                String sid = players.get(position).getId();
                DBAdapter db = new DBAdapter(getActivity());
                db.openDB();
                db.clearSelected(sid);
                db.closeDB();
                all_data();
                if (players.isEmpty()) {
                    noHistory.setVisibility(View.VISIBLE);
                }
                adapter.notifyItemRemoved(position);
                break;
            case R.id.menu2:
                // The row's display value picks the screen; a value other than "scanned" or
                // "generated" opens nothing.
                String display = players.get(position).getDisplay();
                if (display.equals("scanned")) {
                    Intent intent = new Intent(getActivity(), resultActivity.class);
                    intent.putExtra("format", players.get(position).getFormat());
                    intent.putExtra("display", players.get(position).getDisplay());
                    intent.putExtra("content", players.get(position).getDetail());
                    intent.putExtra("timestamp", getDate(players.get(position).getTimestamp()));
                    getActivity().startActivity(intent);
                } else if (display.equals("generated")) {
                    Intent i = new Intent(getActivity(), generateResultActivity.class);
                    i.putExtra("display", players.get(position).getDisplay());
                    i.putExtra("content", players.get(position).getDetail());
                    i.putExtra("id", players.get(position).getId());
                    // A false "history" flag keeps generateResultActivity from inserting another
                    // row, and with the id it lets that screen check for an image already saved
                    // under this row.
                    i.putExtra("history", false);
                    i.putExtra("timestamp", getDate(players.get(position).getTimestamp()));
                    getActivity().startActivity(i);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Both buttons share dialogClickListener, which tells them apart by the button
            // constant.
            builder.setMessage("Are you really want to delete all?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // all_data runs here, after onCreateView has set rv and noHistory, because it touches
        // both.
        all_data();
    }

    /**
     * Rebuilds players from the database. Columns are 0 id, 1 text, 2 format, 3 display, 4
     * details, 5 timestamp. With zero rows, neither the adapter nor the label is touched.
     */
    public void all_data() {
        players.clear();
        DBAdapter db = new DBAdapter(getActivity());
        db.openDB();
        Cursor cursor = db.getAllPlayers("generated");
        // Each row becomes one Player. The timestamp in column 5 is read as a long, and the
        // details in column 4 are read after it.
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String text = cursor.getString(1);
            String format = cursor.getString(2);
            String display = cursor.getString(3);
            Long timestamp = cursor.getLong(5);
            String details = cursor.getString(4);
            Player player = new Player(text, display, id, details, format, timestamp);
            players.add(player);
        }
        // A non-empty result attaches the adapter again and hides the empty-history label.
        if (players.size() >= 1) {
            rv.setAdapter(adapter);
            noHistory.setVisibility(View.GONE);
        }
        // The cursor is fully read and closed before the database is closed.
        cursor.close();
        db.closeDB();
    }

}
