/*
 * Holds a context and a list for BaseAdapter subclasses: the count and items come straight from
 * the list, and an item's id is its position.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of entries; subclasses supply getView.
 * 
 */
public abstract class ArrayAdapter extends BaseAdapter {
	private Context mContext;
	private List mData;

	public ArrayAdapter(Context context, List data) {
		mContext = context;
		mData = data;
	}

	public Context getContext() {
		return mContext;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
