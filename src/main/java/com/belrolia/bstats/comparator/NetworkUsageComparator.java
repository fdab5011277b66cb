/*
 * Orders UsageStat entries in descending order of total TCP traffic, tcpBytesReceived plus
 * tcpBytesSent, through an int-cast difference.
 */
package com.belrolia.bstats.comparator;

import com.belrolia.bstats.model.UsageStat;

import java.util.Comparator;

public class NetworkUsageComparator implements Comparator<UsageStat> {

    @Override
    public int compare(UsageStat lhs, UsageStat rhs) {
        return (int) (rhs.tcpBytesReceived + rhs.tcpBytesSent - lhs.tcpBytesReceived - lhs.tcpBytesSent);
    }

}
