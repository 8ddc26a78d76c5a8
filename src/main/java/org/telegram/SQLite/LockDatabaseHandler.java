/*
 * Keeps a single SQLite table of chat ids, each row keyed by an autoincrement id. The table is
 * built in onCreate the first time the database is opened, and onUpgrade drops and rebuilds it,
 * discarding its rows. deletelock opens a writable connection, removes rows, then closes it.
 */
package org.telegram.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockDatabaseHandler extends SQLiteOpenHelper {
 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "locked";
 
    // lock table name
    private static final String TABLE_LOCKS = "tbl_lock";
 
    // lock Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_CHAT_ID = "chat_id";

 
    public LockDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // chat_id has no unique constraint, so the same chat can be stored more than once.
        String CREATE_LOCKS_TABLE = "CREATE TABLE " + TABLE_LOCKS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CHAT_ID	+ " INTEGER" + ")";
        db.execSQL(CREATE_LOCKS_TABLE);
    }
 
    /**
     * Unlike onUpgrade, this drops the table without rebuilding it.
     */
    public void onDrop(SQLiteDatabase db) {
        // Drop older lock table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCKS);
 
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older lock table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCKS);
        // Create tables again
        onCreate(db);
    }
    public void deletelock(Long chat_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row matching the chat id, including duplicates. A null id is passed as the
        // string "null".
        db.delete(TABLE_LOCKS, KEY_CHAT_ID + " = ?",new String[] { String.valueOf(chat_id) });
        db.close();
    }
 
}
