package com.belrolia.bshelper;

/** The helper app's service: the phone's battery statistics, marshalled. */
interface IBatteryStatsService {
    byte[] getStatistics();
}
