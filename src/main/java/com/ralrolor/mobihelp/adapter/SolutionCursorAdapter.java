/*
 * Binds a cursor of solution folders to list rows, each inflated from the folder list item layout
 * and showing the folder's name.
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

/**
 * One row per solution folder, showing its name.
 */
public class SolutionCursorAdapter extends CursorAdapter {

	public SolutionCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.mobihelp_listitem_folder, parent, false);
	}

	/**
	 * The inflated row itself is cast to TextView, so that layout's root must be a TextView, and
	 * the cursor must carry a name column.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
	}
}
