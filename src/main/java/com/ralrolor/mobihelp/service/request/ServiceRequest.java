package com.ralrolor.mobihelp.service.request;

import android.os.Parcelable;

/**
 * A request for MobihelpService. It travels as an intent extra, so each concrete request is
 * Parcelable with its own CREATOR and arrives as its own class.
 */
public abstract class ServiceRequest implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
