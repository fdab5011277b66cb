package com.ralrolor.mobihelp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local store: tickets and their notes, solution folders and their articles. A ticket's
 * _id is its display id and an article's _id is its id on the server; notes and folders number
 * their own rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String[] TABLES = new String[]{"tickets", "notes", "folders", "articles"};

    public DatabaseHelper(Context context) {
        super(context, "mobihelp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tickets (_id INTEGER PRIMARY KEY, subject TEXT, description TEXT,"
                + " status TEXT, created_at TEXT, updated_at TEXT)");
        // to_be_sent marks a reply to send again once online; unread marks an agent's note
        // that the user has not seen.
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id TEXT,"
                + " ticket_id TEXT, body TEXT, created_at TEXT, user_id TEXT, source TEXT,"
                + " attachment_path TEXT, from_user INTEGER DEFAULT 0, from_agent INTEGER DEFAULT 0,"
                + " private INTEGER DEFAULT 0, incoming INTEGER DEFAULT 0, pending INTEGER DEFAULT 0,"
                + " synced INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, notified INTEGER DEFAULT 0,"
                + " to_be_sent INTEGER DEFAULT 0, unread INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY, folder_id INTEGER, title TEXT,"
                + " description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }
}
