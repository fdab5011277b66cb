package com.belrolia.bshelper;

import android.os.Parcel;

import com.android.internal.os.BatteryStatsImpl;

/**
 * Stands in for the helper app com.belrolia.bshelper, which holds BATTERY_STATS and hands the
 * phone's battery statistics to the app: the binder its service returns from onBind. Each call
 * reads the current snapshot and returns it marshalled, as the system service would.
 */
public class BatteryStatsHelperService extends IBatteryStatsService.Stub {

    @Override
    public byte[] getStatistics() {
        BatteryStatsImpl stats = BatteryStatsImpl.readSnapshot();
        Parcel out = Parcel.obtain();
        try {
            stats.writeToParcel(out, 0);
            return out.marshall();
        } finally {
            out.recycle();
        }
    }
}
