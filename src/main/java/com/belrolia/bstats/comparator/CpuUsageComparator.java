/*
 * Orders UsageStat entries in descending order of cpuTime plus cpuFgTime, using the int-cast
 * difference of the two sums.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class CpuUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        return (int) (rhs.cpuTime + rhs.cpuFgTime - lhs.cpuTime - lhs.cpuFgTime);
    }

}
