/*
 * Identifies a sync request by its class alone; it has no fields and parcels to nothing.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncRequest extends ServiceRequest {

    public static final Parcelable.Creator<SyncRequest> CREATOR = new Parcelable.Creator<SyncRequest>() {
        @Override
        public SyncRequest createFromParcel(Parcel in) {
            return new SyncRequest();
        }

        @Override
        public SyncRequest[] newArray(int size) {
            return new SyncRequest[size];
        }
    };

    /**
     * Empty, matching a creator that reads nothing; both must change together if a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
