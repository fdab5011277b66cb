package com.ralrolor.mobihelp.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;

import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.data.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored tickets (_id = display id, subject or else description, created_at), newest change
 * first, with the unread note counts of each ticket. Loads again when the tickets are notified as changed.
 */
public class TicketsLoader extends CursorLoader {

	private final DatabaseHelper helper;
	// Made here, on the main thread, since it makes a Handler.
	private final ForceLoadContentObserver observer;
	private Map<String, Integer> ticketInfo = new HashMap<String, Integer>();

	public TicketsLoader(Context context) {
		super(context);
		helper = new DatabaseHelper(context);
		observer = new ForceLoadContentObserver();
	}

	@Override
	public Cursor loadInBackground() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Map<String, Integer> unreadCounts = new HashMap<String, Integer>();
		Cursor counts = db.rawQuery("SELECT ticket_id, COUNT(*) FROM notes WHERE unread = 1 GROUP BY ticket_id", null);
		while (counts.moveToNext())
			unreadCounts.put(counts.getString(0), counts.getInt(1));
		counts.close();
		ticketInfo = unreadCounts;

		Cursor cursor = db.query("tickets", new String[] { "_id", "COALESCE(NULLIF(subject, ''), description) AS subject", "created_at" }, null, null, null, null, "updated_at DESC, _id DESC");
		cursor.getCount();
		cursor.registerContentObserver(observer);
		cursor.setNotificationUri(getContext().getContentResolver(), ConversationSender.TICKETS_URI);
		return cursor;
	}

	/**
	 * Unread note counts by ticket id, as of the last load; tickets without unread notes are
	 * absent.
	 */
	public Map<String, Integer> getTicketInfo() {
		return ticketInfo;
	}
}
