package com.ralrolor.mobihelp.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.ralrolor.mobihelp.data.DatabaseHelper;

/**
 * The articles (_id, title) of one cached folder; all articles when no folder id is given.
 */
public class FolderLoader extends CursorLoader {

	private final DatabaseHelper helper;
	private final String folderId;

	public FolderLoader(Context context, String folderId) {
		super(context);
		helper = new DatabaseHelper(context);
		this.folderId = folderId;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = helper.getReadableDatabase().query("articles", new String[] { "_id", "title" },
				folderId != null ? "folder_id = ?" : null, folderId != null ? new String[] { folderId } : null, null, null, "_id");
		cursor.getCount();
		return cursor;
	}
}
