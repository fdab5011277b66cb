/*
 * Binds one battery usage entry per row: the icon or a fallback star, the name, its share of the
 * adapter's total as a percentage, a bar of its sort value, and the optional detail summary.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;

import java.util.List;

/**
 * Battery usage Adapter.
 * 
 */
public class BatteryStatAdapter extends UsageStatAdapter {

	public BatteryStatAdapter(Context context, List data) {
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

		// Share as a percentage, e.g. sort value 5 over a total of 200 gives 2.5; values below
		// 0.01 show the minimal-percentage string instead.
		final double percentOfTotal = ((stat.getSortValue() / getTotal()) * 100);
		if (percentOfTotal < .01f) {
			holder.text1.setText(R.string.percentage_minimal);
		} else {
			String percentText = context.getResources().getString(R.string.percentage,
					percentOfTotal) + "%";

			holder.text1.setText(percentText);
		}

		// The bar is scaled against getMax, which stays 1 unless setMax is called.
		showGraph(holder, new double[] { stat.getSortValue() }, getMax());

		bindUsageStatDetails(holder, stat);
	}
}
