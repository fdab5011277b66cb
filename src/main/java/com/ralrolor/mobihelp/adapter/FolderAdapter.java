package com.ralrolor.mobihelp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralrolor.mobihelp.R;

import java.util.List;

/**
 * The article titles of a folder. A row's id is its article's id, taken from the list of ids
 * kept in step with the titles.
 */
public class FolderAdapter extends ArrayAdapter<String> {

	private final List<Long> articleIds;

	public FolderAdapter(Context context, List<String> titles, List<Long> articleIds) {
		super(context, R.layout.mobihelp_listitem_article, titles);
		this.articleIds = articleIds;
	}

	@Override
	public long getItemId(int position) {
		return articleIds.get(position);
	}
}
