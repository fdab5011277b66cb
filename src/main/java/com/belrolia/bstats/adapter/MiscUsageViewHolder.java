package com.belrolia.bstats.adapter;

import android.widget.TextView;

import com.belrolia.bstats.view.GraphableButton;

/**
 * Holder for misc usage entry.
 * 
 */
class MiscUsageViewHolder {
	/**
	 * Views found once per inflated row and kept in its tag.
	 */
	TextView title;
	TextView summary;
	GraphableButton graph;
	TextView text1;
}
