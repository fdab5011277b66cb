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

/**
 * One row per note of a conversation: the agent's label on the agent's notes, the text, and how
 * long ago it was written, or "pending" while the server has not taken it.
 */
public class ConversationCursorAdapter extends CursorAdapter {

	public ConversationCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.mobihelp_listitem_conversation, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		boolean fromAgent = cursor.getInt(cursor.getColumnIndex("from_agent")) == 1;
		boolean pending = cursor.getInt(cursor.getColumnIndex("pending")) == 1;
		view.findViewById(R.id.author).setVisibility(fromAgent ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.body)).setText(cursor.getString(cursor.getColumnIndex("body")));
		((TextView) view.findViewById(R.id.time)).setText(pending ? context.getString(R.string.mobihelp_message_pending)
				: DeviceUtils.timeAgo(context, cursor.getString(cursor.getColumnIndex("created_at"))));
	}
}
