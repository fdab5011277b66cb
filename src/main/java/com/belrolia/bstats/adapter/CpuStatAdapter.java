/*
 * Shows one row per usage entry with its CPU times as text only: text1 and the graph are hidden,
 * and the summary holds a label prefix, then total CPU time and foreground CPU time.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

/**
 * Top Cpu Time Adapter.
 * 
 */
public class CpuStatAdapter extends UsageStatAdapter {

	private String prefix;

	public CpuStatAdapter(Context context, List data) {
		super(context, data);
		// The label is read once per adapter and reused for every row.
		prefix = context.getString(R.string.usage_type_cpu_all) + ": ";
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

		// Total cpu time, then foreground cpu time after the slash
		holder.summary.setText(prefix
				+ Util.formatElapsedTime(getContext(), stat.cpuTime)
				+ "/"
				+ Util.formatElapsedTime(getContext(), stat.cpuFgTime));
	}
}
