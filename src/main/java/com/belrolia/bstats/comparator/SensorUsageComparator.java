/*
 * Orders UsageStat entries so that larger sensorTime comes first, using the int-cast difference.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class SensorUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        return (int) (rhs.sensorTime - lhs.sensorTime);
    }

}
