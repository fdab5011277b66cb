package com.ralrolor.mobihelp.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;

import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.data.DatabaseHelper;

/**
 * The notes of one ticket (_id, body, created_at, from_agent, pending), oldest first. Loading them
 * shows them to the user, so they stop counting as unread. Loads again when the notes are
 * notified as changed.
 */
public class ConversationLoader extends CursorLoader {

	private final DatabaseHelper helper;
	// Made here, on the main thread, since it makes a Handler.
	private final ForceLoadContentObserver observer;
	private final String ticketId;

	public ConversationLoader(Context context, String ticketId) {
		super(context);
		helper = new DatabaseHelper(context);
		this.ticketId = ticketId;
		observer = new ForceLoadContentObserver();
	}

	@Override
	public Cursor loadInBackground() {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues read = new ContentValues();
		read.put("unread", false);
		db.update("notes", read, "ticket_id = ? AND unread = 1", new String[] { ticketId });

		Cursor cursor = db.query("notes", new String[] { "_id", "body", "created_at", "from_agent", "pending" },
				"ticket_id = ?", new String[] { ticketId }, null, null, "created_at, _id");
		cursor.getCount();
		cursor.registerContentObserver(observer);
		cursor.setNotificationUri(getContext().getContentResolver(), ConversationSender.NOTES_URI);
		return cursor;
	}
}
