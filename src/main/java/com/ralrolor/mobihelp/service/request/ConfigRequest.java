/*
 * Marks a config request by its class alone; it has no fields, so it parcels to nothing.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigRequest extends ServiceRequest {

    public static final Parcelable.Creator<ConfigRequest> CREATOR = new Parcelable.Creator<ConfigRequest>() {
        @Override
        public ConfigRequest createFromParcel(Parcel in) {
            return new ConfigRequest();
        }

        @Override
        public ConfigRequest[] newArray(int size) {
            return new ConfigRequest[size];
        }
    };

    /**
     * Empty on purpose. The creator builds a fresh instance without reading, so the two must stay
     * in step if a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
