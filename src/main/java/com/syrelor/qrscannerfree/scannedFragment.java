/*
 * Shows the saved history of scanned entries from DBAdapter in a RecyclerView and lets the user
 * delete one, delete all or reopen one. all_data refills the players list that the adapter holds,
 * so each change reloads from the database and then notifies the adapter, and noHistory is shown
 * when the list is empty. The context menu acts on the row the adapter reports as selected and
 * opens resultActivity or generateResultActivity depending on the entry's display value. An
 * interstitial ad is loaded when the view is created and loaded again each time one is closed.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class scannedFragment extends Fragment {
    MyAdapter adapter;
    public TextView noHistory;
    /**
     * Shared with the adapter: all_data clears and refills this same list rather than replacing
     * it, so the adapter keeps seeing the current rows.
     */
    ArrayList<Player> players = new ArrayList<>();
    RecyclerView rv;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scanned, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        noHistory = view.findViewById(R.id.noHistory);

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);

        // The adapter is made here but attached to rv only in all_data, once at least one row
        // exists.
        adapter = new MyAdapter(getActivity(), players);
        registerForContextMenu(rv);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        // onAdClosed requests a fresh ad, so another is ready after each one is closed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() { // Load the next interstitial.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Formats a time in milliseconds as month/day/year in the device time zone; any exception
     * gives "xx".
     */
    public String getDate(long timestamp) {

        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            return sdf.format(new Date(timestamp));
        } catch(Exception e) {
            return "xx";
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections can reach every attached fragment; only the visible one handles
        // it, and returning false lets the call pass on.
        if(getUserVisibleHint()){
            String selected = null;
            int position = -1;
            try {
                // If the adapter can't give a selected position, the item is left to the default
                // handling.
                position = adapter.getPosition();
            } catch (Exception e) {
                Log.d("ContentValues", e.getLocalizedMessage(), e);
                return super.onContextItemSelected(item);
            }

            switch (item.getItemId()) {
                case R.id.menu1:
                    // The row's database id is read before reloading, since all_data rebuilds the
                    // list and the position may then point to another row.
                    selected = players.get(position).getId();
                    DBAdapter db = new DBAdapter(getActivity());
                    db.openDB();
                    db.clearSelected(selected);
                    db.closeDB();
                    all_data();
                    if (players.isEmpty()){
                        noHistory.setVisibility(View.VISIBLE);
                    }
                    // The list is already rebuilt without the row, so this removal notice keeps
                    // the RecyclerView in step with it.
                    adapter.notifyItemRemoved(position);
                    break;
                case R.id.menu2:
                    selected = players.get(position).getDisplay();
                    // Entries marked "scanned" reopen in resultActivity with format, content and a
                    // formatted date; "generated" ones go to generateResultActivity with their id
                    // and history set to false. Any other value does nothing.
                    if (selected.equals("scanned")) {
                        Intent intent1 = new Intent(getActivity(), resultActivity.class);

                        intent1.putExtra("format", players.get(position).getFormat());
                        intent1.putExtra("display", players.get(position).getDisplay());
                        intent1.putExtra("content", players.get(position).getDetail());
                        intent1.putExtra("timestamp", getDate(players.get(position).getTimestamp()));
                        getActivity().startActivity(intent1);
                    } else if (selected.equals("generated")) {
                        Intent intent1 = new Intent(getActivity(), generateResultActivity.class);
                        intent1.putExtra("display", players.get(position).getDisplay());
                        intent1.putExtra("content", players.get(position).getDetail());
                        intent1.putExtra("id", players.get(position).getId());
                        intent1.putExtra("history", false);
                        intent1.putExtra("timestamp", getDate(players.get(position).getTimestamp()));
                        getActivity().startActivity(intent1);
                    }
            }
            return true;
        }else{
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you really want to delete all?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Yes wipes all "scanned" history and shows the empty notice; No only recomputes the notice
     * from the current list.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    DBAdapter db = new DBAdapter(getActivity());
                    db.openDB();
                    db.clearHistory("scanned");
                    db.closeDB();
                    all_data();
                    noHistory.setVisibility(View.VISIBLE);
                    // all_data leaves rv's adapter unchanged when no rows remain, so this refresh
                    // clears the old rows from the screen.
                    adapter.notifyDataSetChanged();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    noHistory.setVisibility(players.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only after onCreateView has bound rv and noHistory, which all_data uses.
        all_data();
    }

    public void all_data(){
        players.clear();
        DBAdapter db = new DBAdapter(getActivity());
        db.openDB();
        Cursor c = db.getAllPlayers("scanned");

        // This relies on the query's column order: 0 id, 1 text, 2 format, 3 display, 4 details, 5
        // timestamp.
        while(c.moveToNext()){
            String id = c.getString(0);
            String text = c.getString(1);
            String format = c.getString(2);
            String display = c.getString(3);
            Long timestamp = c.getLong(5);
            String details = c.getString(4);
            // The constructor takes text, display, id, details, format and timestamp, an order
            // unlike the columns', so reordering here changes which field gets which value.
            Player player = new Player(text,display,id,details,format, timestamp);
            players.add(player);
        }

        // With no rows, noHistory is left as it was, so callers that empty the list set it
        // themselves.
        if (players.size() >= 1){
            rv.setAdapter(adapter);
            noHistory.setVisibility(View.GONE);
        }
        // The cursor and database are closed only after every row has been copied into players.
        c.close();
        db.closeDB();
    }

}
