/*
 * Opens the app's SQLite file at version 1 and creates its one history table, where AUTOINCREMENT
 * gives each new row a larger id than any row before it.
 */
package com.syrelor.qrscannerfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "history" table that DBAdapter reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qrscannerfree.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, format TEXT, "
                + "display TEXT, details TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: every stored row is discarded and onCreate rebuilds the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
}
