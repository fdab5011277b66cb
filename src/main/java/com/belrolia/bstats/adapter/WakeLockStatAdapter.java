/*
 * Shows one row per usage entry with its wake lock time: the icon or a fallback star, the name, a
 * bar of that time scaled against the adapter's max, and the formatted time as the summary.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

/**
 * Top Wakelock Usage Adapter.
 * 
 */
public class WakeLockStatAdapter extends UsageStatAdapter {

	/**
	 * Empty, so the summary shows only the time.
	 */
	String prefix = "";

	public WakeLockStatAdapter(Context context, List data) {
		super(context, data);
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
		showGraph(holder, new double[] { stat.wakeLockTime }, getMax());

		holder.summary.setText(prefix
				+ Util.formatElapsedTime(getContext(), stat.wakeLockTime));
	}
}
