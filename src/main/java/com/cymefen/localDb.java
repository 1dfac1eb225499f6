/*
 * SQLite helper over cymefen.db at schema version 1. onCreate makes the members table, keyed by
 * MemberID, when the file is first opened. SelectData returns one member's row by id and closes
 * the database after each read.
 */
package com.cymefen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own store: the signed-in member's row (id, user name), written by the sign-in screen. */
public class localDb extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cymefen.db";
    private static final String TABLE_MEMBER = "members";

    public localDb(Context context) {
        // No cursor factory; the file is created and onCreate runs the first time a database is
        // requested.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MEMBER + " (MemberID TEXT PRIMARY KEY, Username TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String[] SelectData(String id) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as an argument, and null columns means the row comes back with every
        // column in table order, MemberID then Username.
        Cursor cursor = db.query(TABLE_MEMBER, null, "MemberID = ?", new String[] { id }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                // An unknown id gives null rather than an empty array, so callers must check for
                // it.
                return null;
            }
            // For this table the result is {MemberID, Username}, e.g. {"3", user} for the row
            // ScreenTest.signIn inserts.
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
