package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

/**
 * Sort app base on wake lock full time used
 */
public class WakeLockFullUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat o1, UsageStat o2) {
        // Descending order: larger full wake lock time sorts first.
        return (int) (o2.wakeLockFullTime - o1.wakeLockFullTime);
    }

}
