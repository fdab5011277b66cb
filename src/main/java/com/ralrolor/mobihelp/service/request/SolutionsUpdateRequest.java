/*
 * Carries one flag, forceUpdate. It is false unless setForceUpdate is called and travels in the
 * parcel as an int.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A solutions update. A forced one is due 5 minutes after the last, otherwise after 7 days.
 */
public class SolutionsUpdateRequest extends ServiceRequest {

    private boolean forceUpdate;

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForced() {
        return forceUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as 1 or 0.
        dest.writeInt(forceUpdate ? 1 : 0);
    }

    public static final Parcelable.Creator<SolutionsUpdateRequest> CREATOR = new Parcelable.Creator<SolutionsUpdateRequest>() {
        @Override
        public SolutionsUpdateRequest createFromParcel(Parcel in) {
            SolutionsUpdateRequest request = new SolutionsUpdateRequest();
            // Only 1 reads back as true, so any other int gives false.
            request.forceUpdate = in.readInt() == 1;
            return request;
        }

        @Override
        public SolutionsUpdateRequest[] newArray(int size) {
            return new SolutionsUpdateRequest[size];
        }
    };
}
