/*
 * Opens a SQLite database file through SQLiteOpenHelper and, when the file is first created,
 * builds one table with an autoincrementing id and one text column.
 */
package com.mirotix.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "favolite.db";
    public static final int DB_VERSION = 1;
    private static final String TB_NAME = "favolite";
    String query ="CREATE TABLE " + TB_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ,datasid TEXT );";

    public DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so existing files keep their
        // earlier schema.
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
