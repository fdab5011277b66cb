/*
 * Renders a list of BattInfo rows for a ListView. The superclass answers the count and items from
 * the same list, and getView fills the row layout's icon, title and summary views from each entry.
 * A row passed back as convertView is reused instead of inflated again.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.bstats.R;

import java.util.ArrayList;

/**
 * Battery info Adapter: one row per BattInfo with its icon, label and value.
 * 
 */
public class BatteryInfoAdapter extends ArrayAdapter {
	private LayoutInflater mInflater;
	/**
	 * Same list that was passed to super, kept here with its element type so getView needs no
	 * cast.
	 */
	private ArrayList<BattInfo> mData;

	/**
	 * One dashboard row. value is the text shown; cachedValue keeps the raw number behind it.
	 */
	public static class BattInfo {
		private final int iconDrawableId;
		private final int labelStringId;
		public CharSequence value;
		public long cachedValue;

		public BattInfo(int iconDrawableId, int labelStringId, CharSequence value) {
			this.iconDrawableId = iconDrawableId;
			this.labelStringId = labelStringId;
			this.value = value;
		}
	}

	public BatteryInfoAdapter(Context context, ArrayList<BattInfo> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row still holds the previous entry's content, so
		// all three views are set every time.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_battery_info, parent, false);
		}

		BattInfo info = mData.get(position);
		((ImageView) convertView.findViewById(android.R.id.icon))
				.setImageResource(info.iconDrawableId);
		((TextView) convertView.findViewById(android.R.id.title))
				.setText(info.labelStringId);
		((TextView) convertView.findViewById(android.R.id.summary))
				.setText(info.value);

		return convertView;
	}
}
