/*
 * Wraps a SQLite "history" table of scan and generation records, reached through a DBHelper whose
 * schema lives elsewhere. Callers must call openDB before any query, insert or delete, because
 * those all use the db field that openDB fills, and closeDB closes through the helper. Reads and
 * bulk deletes are keyed by the display value, and reads return newest rows first by timestamp.
 * Most SQLException failures are printed and swallowed rather than thrown to the caller.
 */
package com.syrelor.qrscannerfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBAdapter {
    /**
     * A counting expression used as the only column, so the query returns a single row holding the
     * number of rows.
     */
    private static final String[] COUNT_COLUMN = { "COUNT(1)" };
    DBHelper helper;
    Context context;
    SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
        helper = new DBHelper(context);
    }

    /**
     * Returns this so a caller can chain a query after opening; if getWritableDatabase throws, db
     * stays as it was, which is null before any successful open.
     */
    public DBAdapter openDB() {
        try {
            db = helper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void closeDB() {
        try {
            helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the row with the current time in milliseconds and returns the id from insert, which
     * reports -1 when SQLite rejects the row; the value 0 comes back only if a SQLException
     * escapes the insert.
     */
    public long add(String text, String format, String display, String details) {
        long row = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("text", text);
            cv.put("format", format);
            cv.put("display", display);
            cv.put("details", details);
            cv.put("timestamp", System.currentTimeMillis());
            // The second argument names timestamp as the null-column hack so an all-null row could
            // still be inserted, though timestamp is always set here.
            row = db.insert("history", "timestamp", cv);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Returns all columns of the rows whose display equals the argument, newest first; the caller
     * owns the cursor and must close it.
     */
    public Cursor getAllPlayers(String display) {
        String[] columns = new String[] { "id", "text", "format", "display",
                "details", "timestamp" };
        return db.query("history", columns, "display=?",
                new String[] { display }, null, null, "timestamp DESC");
    }

    /**
     * LIMIT 1 rides inside the orderBy argument so the SQL ends "ORDER BY timestamp DESC LIMIT 1",
     * yielding at most the newest row's id and timestamp.
     */
    public Cursor getSelected() {
        String[] columns = new String[] { "id", "timestamp" };
        return db.query("history", columns, null, null, null, null,
                "timestamp DESC LIMIT 1");
    }

    void clearHistory(String display) {
        try {
            db.delete("history", "display=?", new String[] { display });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id travels as a string bind argument and deletes at most the rows with that id.
     */
    void clearSelected(String id) {
        try {
            db.delete("history", "id=?", new String[] { id });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * COUNT(1) always yields exactly one row, so moveToFirst succeeds even on an empty table and
     * getInt(0) reads 0, which returns false.
     */
    public boolean hasHistoryItems() {
        try {
            Cursor cursor = db.query("history", COUNT_COLUMN, null, null, null,
                    null, null);
            cursor.moveToFirst();
            int icount = cursor.getInt(0);
            cursor.close();
            if (icount > 0)
                return true;
        } catch (SQLException e) {
            Log.w(ContentValues.class.getSimpleName(), e);
        }
        return false;
    }
}
