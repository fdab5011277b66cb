/*
 * Lists miscellaneous usage items, each as a label with either a discharge percentage or a
 * formatted elapsed time. getView inflates a row once, keeps its child views in a holder set as
 * the view's tag, and on a reused row reads that holder back before binding the item at the
 * position.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.MiscUsage;
import com.belrolia.bstats.util.Util;
import com.belrolia.bstats.view.GraphableButton;

import java.util.List;

/**
 * Misc usage Adapter.
 * 
 */
public class MiscUsageAdapter extends ArrayAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List mData;
	private double mMaxValue;

	public MiscUsageAdapter(Context context, List data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MiscUsageViewHolder holder = null;
		// No row to reuse, so the layout is inflated and its views are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_misc_usage, null);
			holder = new MiscUsageViewHolder();
			holder.title = (TextView) convertView
					.findViewById(android.R.id.title);
			holder.graph = (GraphableButton) convertView
					.findViewById(R.id.usage_graph);
			holder.text1 = (TextView) convertView
					.findViewById(android.R.id.text1);
			holder.summary = (TextView) convertView
					.findViewById(android.R.id.summary);

			convertView.setTag(holder);
		} else {
			holder = (MiscUsageViewHolder) convertView.getTag();
		}

		MiscUsage usage = (MiscUsage) mData.get(position);

		holder.title.setText(usage.getLabel());

		// The label is compared as a string resource id; the two screen discharge entries hold a
		// percentage and show no graph.
		if (usage.getLabel() == R.string.discharge_amount_screen_off
				|| usage.getLabel() == R.string.discharge_amount_screen_on) {
			holder.summary.setText(usage.getValue() + "%");
			holder.graph.setVisibility(View.GONE);
		} else {
			holder.summary.setText(Util
					.formatElapsedTime(getContext(), usage.getValue()));
			holder.graph.setValues(new double[] { usage.getValue() },
					usage.getMaxValue());
			// Made visible again because a reused row may come from a discharge entry that hid it.
			holder.graph.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setMaxValue(double maxValue) {
		mMaxValue = maxValue;
	}
}
