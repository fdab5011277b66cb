/*
 * Shows one row per usage entry with its network traffic as text: the icon or a fallback star, the
 * name, and a summary of a label prefix, then bytes sent and received, with text1 and the graph
 * hidden.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

/**
 * Top Network transfer Adapter.
 * 
 */
public class NetworkStatAdapter extends UsageStatAdapter {

	private String prefix;

	public NetworkStatAdapter(Context context, List data) {
		super(context, data);
		prefix = context.getString(R.string.usage_type_sent_received) + ": ";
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

		// Sent comes before the slash and received after it.
		holder.summary.setText(prefix
				+ Util.formatBytes(getContext(), stat.tcpBytesSent)
				+ "/"
				+ Util.formatBytes(getContext(), stat.tcpBytesReceived));
	}
}
