/*
 * Stores solution folders and their articles in the folders and articles tables of DatabaseHelper.
 * clear empties both tables. saveFolder adds one folder row, then its articles, each linked to the
 * folder's new row id.
 */
package com.ralrolor.mobihelp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The solution folders and articles last fetched from the server.
 */
public class SolutionsCache {

    private final DatabaseHelper helper;

    public SolutionsCache(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("articles", null, null);
        db.delete("folders", null, null);
    }

    /**
     * Stores a folder and its articles ({id, title, description} each); an article that is not
     * readable is logged and skipped.
     */
    public void saveFolder(String name, JSONArray publishedArticles) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues folder = new ContentValues();
        folder.put("name", name);
        // The new row id of the folder becomes the folder_id of every article saved below.
        long folderId = db.insert("folders", null, folder);
        for (int i = 0; i < publishedArticles.length(); i++) {
            // Each article has its own try, so one unreadable article does not stop the rest from
            // being stored.
            try {
                JSONObject article = publishedArticles.getJSONObject(i);
                ContentValues values = new ContentValues();
                // getLong and getString throw on a missing id or title, which skips the article;
                // optString turns a missing description into "".
                values.put("_id", article.getLong("id"));
                values.put("folder_id", folderId);
                values.put("title", article.getString("title"));
                values.put("description", article.optString("description"));
                // An article's _id is its server id. An article seen again, even under another
                // folder, replaces the earlier row and now points to this folder.
                db.insertWithOnConflict("articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }
}
