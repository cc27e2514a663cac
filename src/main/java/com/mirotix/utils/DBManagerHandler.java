/*
 * Appends text values to the table and returns a cursor over its rows; each call reopens the
 * database into a shared field that close releases.
 */
package com.mirotix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerHandler {
    private DBManager mDBManager;
    private SQLiteDatabase db;

    public DBManagerHandler(Context context) {
        mDBManager = new DBManager(context);
    }

    /**
     * Needs a prior insert or select, since db stays null until one of them runs.
     */
    public void close() {
        db.close();
    }

    public void insert(String txt) {


        db = mDBManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("datasid", txt);
        db.insert("favolite", null, cv);
    }

    public Cursor select() {

        db = mDBManager.getReadableDatabase();
        // All-null arguments return every column and row in no set order.
        return db.query("favolite", null, null, null, null, null, null);

    }

}
