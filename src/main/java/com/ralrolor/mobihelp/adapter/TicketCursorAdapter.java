/*
 * Binds a cursor of tickets to list rows that show the subject, how long ago the ticket was
 * created and an unread badge. The cursor carries no counts; they come from a separate map keyed
 * by the ticket's _id as text. The owner replaces that map through setTicketInfo when fresh counts
 * arrive.
 */
package com.ralrolor.mobihelp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.DeviceUtils;

import java.util.Map;

/**
 * One row per ticket: its subject, how long ago it was created and, when it has unread notes,
 * their count (the ticket info, unread counts by ticket id).
 */
public class TicketCursorAdapter extends CursorAdapter {

	private Map<String, Integer> ticketInfo;

	public TicketCursorAdapter(Context context, Cursor c, int flags, Map<String, Integer> ticketInfo) {
		super(context, c, flags);
		this.ticketInfo = ticketInfo;
	}

	/**
	 * Only swaps the map; rows already shown keep their old badge until they are bound again.
	 */
	public void setTicketInfo(Map<String, Integer> ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.mobihelp_listitem_ticket, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.subject)).setText(cursor.getString(cursor.getColumnIndex("subject")));
		((TextView) view.findViewById(R.id.time)).setText(DeviceUtils.timeAgo(context, cursor.getString(cursor.getColumnIndex("created_at"))));
		// A null map, or a ticket absent from it, gives null, which hides the badge. For example,
		// display id 42 looks up the key "42".
		Integer unread = ticketInfo != null ? ticketInfo.get(cursor.getString(cursor.getColumnIndex("_id"))) : null;
		TextView unreadView = (TextView) view.findViewById(R.id.unread_count);
		// Visibility is set both ways because rows are recycled: a row that showed a badge may be
		// rebound to a ticket with none.
		unreadView.setVisibility(unread != null ? View.VISIBLE : View.GONE);
		unreadView.setText(String.valueOf(unread));
	}
}
