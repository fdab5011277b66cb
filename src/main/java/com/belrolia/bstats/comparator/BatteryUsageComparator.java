/*
 * Orders UsageStat entries from highest to lowest getSortValue, then breaks ties by larger cpuTime
 * and then by larger cpuFgTime.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class BatteryUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        if (rhs.getSortValue() == lhs.getSortValue()) {
            if (rhs.cpuTime == lhs.cpuTime) {
                // Example: with equal sort values and cpuTime, a cpuFgTime of 50 for rhs against
                // 20 for lhs gives 30, so rhs sorts first.
                return (int) (rhs.cpuFgTime - lhs.cpuFgTime);
            } else {
                return (int) (rhs.cpuTime - lhs.cpuTime);
            }
        } else {
            return rhs.getSortValue() > lhs.getSortValue() ? 1 : -1;
        }
    }

}
