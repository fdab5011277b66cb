/*
 * Orders App objects by descending mUsageBattery, turning the sign of the double difference into
 * 1, -1 or 0.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.cloud.App;

import java.util.Comparator;

public class AppUsageComparator implements Comparator<App> {

    @Override
    public int compare(App lhs, App rhs) {
        double res = rhs.mUsageBattery - lhs.mUsageBattery;

        return (res > 0) ? 1 : ((res < 0) ? -1 : 0);
    }

}
