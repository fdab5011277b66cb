package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ticket data to store locally: JSON text of a list of {"helpdesk_ticket": {...}}, the shape the
 * ticket list call answers with.
 */
public class SaveDataRequest extends ServiceRequest {

    private String data;

    public SaveDataRequest(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    public static final Parcelable.Creator<SaveDataRequest> CREATOR = new Parcelable.Creator<SaveDataRequest>() {
        @Override
        public SaveDataRequest createFromParcel(Parcel in) {
            return new SaveDataRequest(in.readString());
        }

        @Override
        public SaveDataRequest[] newArray(int size) {
            return new SaveDataRequest[size];
        }
    };
}
