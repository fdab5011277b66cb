/*
 * Marks a resend-notes request by its class alone; it has no fields, so its parcel is empty.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ResendNotesRequest extends ServiceRequest {

    public static final Parcelable.Creator<ResendNotesRequest> CREATOR = new Parcelable.Creator<ResendNotesRequest>() {
        @Override
        public ResendNotesRequest createFromParcel(Parcel in) {
            return new ResendNotesRequest();
        }

        @Override
        public ResendNotesRequest[] newArray(int size) {
            return new ResendNotesRequest[size];
        }
    };

    /**
     * Writes nothing, which matches a creator that reads nothing. A field added later needs both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
