/*
 * Orders UsageStat entries so that larger wakeLockTime comes first, using the int-cast difference
 * of the two values.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class WakeLockUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        return (int) (rhs.wakeLockTime - lhs.wakeLockTime);
    }

}
