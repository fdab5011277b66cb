package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

/**
 * Sort app base on wake lock window time used 
 */
public class WakeLockWindowUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat o1, UsageStat o2) {
        // Descending order: larger window wake lock time sorts first.
        return (int) (o2.wakeLockWindowTime - o1.wakeLockWindowTime);
    }

}
