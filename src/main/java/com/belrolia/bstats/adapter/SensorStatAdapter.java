/*
 * Shows one row per usage entry with its sensor time as text: the icon or a fallback star, the
 * name, and a summary of a label prefix plus the formatted elapsed time, with text1 and the graph
 * hidden.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

/**
 * Top Sensor Time Adapter.
 * 
 */
public class SensorStatAdapter extends UsageStatAdapter {

	String prefix;

	public SensorStatAdapter(Context context, List data) {
		super(context, data);
		// Read once from resources in the constructor and reused for each row.
		prefix = context.getString(R.string.usage_type_sensor) + ": ";
	}

	@Override
	protected void bindUsageStat(UsageStatViewHolder holder, UsageStat stat) {
		if (stat.icon == null) {
			holder.icon.setImageResource(android.R.drawable.btn_star);
		} else {
			holder.icon.setImageDrawable(stat.icon);
		}
		holder.title.setText(stat.name);

		hideText1(holder);
		hideGraph(holder);

		holder.summary.setText(prefix
				+ Util.formatElapsedTime(getContext(), stat.sensorTime));
	}
}
