/*
 * Holds the colour resource ids for one row's local and cloud cells.
 */
package com.belrolia.bstats;

class ColorPair {
	int colorLocalId = R.color.stat_local_l3;
	int colorCloudId = R.color.stat_na;
}
