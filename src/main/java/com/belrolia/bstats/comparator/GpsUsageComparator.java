/*
 * Orders UsageStat entries so that larger gpsTime comes first, using the int-cast difference.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class GpsUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        return (int) (rhs.gpsTime - lhs.gpsTime);
    }

}
