/*
 * Base for the usage-stat list adapters. getView inflates a row once, keeps its icon, text1,
 * title, summary and graph views in a holder set as the row's tag, then passes the holder and the
 * entry at that position to the subclass's bindUsageStat. Callers set the total used for
 * percentages, the max used for bar scaling and the details flag; the max starts at 1 and the
 * total at 0.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.view.GraphableButton;

import java.util.List;

/**
 * Usage stat Adapter.
 * 
 */
public abstract class UsageStatAdapter extends ArrayAdapter {
	/**
	 * Current context.
	 */
	Context context;
	/**
	 * Inflater for the list item views.
	 */
	private LayoutInflater mInflater;
	/**
	 * List of data.
	 */
	private List mData;
	/**
	 * Total value of all usage data. Used to provide context to the percentage
	 * values.
	 */
	private double mTotalPower;
	/**
	 * Max value of the data.
	 */
	private double mMaxPower = 1;
	/**
	 * Whether to show the detailed stats for each entry.
	 */
	private boolean mShowDetails;

	/**
	 * Each subclass fills the holder's views for one entry here; it is called for new rows and
	 * reused rows alike.
	 */
	protected abstract void bindUsageStat(UsageStatViewHolder holder,
			UsageStat stat);

	public UsageStatAdapter(Context context, List data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.context = context;
	}

	/**
	 * Writes the summary only when details are on; otherwise the summary keeps the text it already
	 * had.
	 */
	protected void bindUsageStatDetails(UsageStatViewHolder holder,
			UsageStat stat) {
		if (isShowDetails()) {
			holder.summary.setText(stat.getSummaryStr());
		}
	}

	public double getMax() {
		return mMaxPower;
	}

	public double getTotal() {
		return mTotalPower;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UsageStatViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_power_stat, null);
			holder = new UsageStatViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(android.R.id.icon);
			holder.text1 = (TextView) convertView
					.findViewById(android.R.id.text1);
			holder.title = (TextView) convertView
					.findViewById(android.R.id.title);
			holder.summary = (TextView) convertView
					.findViewById(android.R.id.summary);
			holder.graph = (GraphableButton) convertView
					.findViewById(R.id.usage_graph);

			convertView.setTag(holder);
		} else {
			holder = (UsageStatViewHolder) convertView.getTag();
		}

		UsageStat stat = (UsageStat) mData.get(position);

		// Binding runs on every call, so a reused row shows only what the subclass sets here over
		// its old content.
		bindUsageStat(holder, stat);
		return convertView;
	}

	protected void hideGraph(UsageStatViewHolder holder) {
		holder.graph.setVisibility(View.GONE);
	}

	protected void hideText1(UsageStatViewHolder holder) {
		holder.text1.setVisibility(View.GONE);
	}

	public boolean isShowDetails() {
		return mShowDetails;
	}

	public void setMax(double max) {
		mMaxPower = max;
	}

	public void setShowDetails(boolean showDetails) {
		mShowDetails = showDetails;
	}

	/**
	 * Divisor for the subclass percentage calculations; it is zero until this is called.
	 */
	public void setTotal(double total) {
		mTotalPower = total;
	}

	protected void showGraph(UsageStatViewHolder holder, double[] values,
			double max) {
		holder.graph.setValues(values, max);
	}
}
