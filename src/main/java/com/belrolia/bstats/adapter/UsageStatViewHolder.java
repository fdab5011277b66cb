/*
 * Holds one usage row's child views, set as the row's tag so they are looked up once.
 */
package com.belrolia.bstats.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.bstats.view.GraphableButton;

/**
 * Holder for usage stat entry.
 * 
 */
class UsageStatViewHolder {
	ImageView icon;
	TextView text1;
	TextView title;
	TextView summary;
	GraphableButton graph;
}
