/*
 * Identifies the clear-user-data action by its class alone; it carries no fields, so its parcel is
 * empty.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ClearUserDataRequest extends ServiceRequest {

    public static final Parcelable.Creator<ClearUserDataRequest> CREATOR = new Parcelable.Creator<ClearUserDataRequest>() {
        @Override
        public ClearUserDataRequest createFromParcel(Parcel in) {
            return new ClearUserDataRequest();
        }

        @Override
        public ClearUserDataRequest[] newArray(int size) {
            return new ClearUserDataRequest[size];
        }
    };

    /**
     * Writes nothing, and createFromParcel reads nothing. A field added here must be read back in
     * the same order there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
