package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ticket sync: one ticket when a ticket id is set, otherwise all of this device's tickets. The
 * delay is the reload interval: the sync is skipped while the last one is younger than it.
 */
public class TicketListRequest extends ServiceRequest {

    private String ticketId;
    private long reloadInterval;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setDelay(long delay) {
        this.reloadInterval = delay;
    }

    public long getReloadInterval() {
        return reloadInterval;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketId);
        dest.writeLong(reloadInterval);
    }

    public static final Parcelable.Creator<TicketListRequest> CREATOR = new Parcelable.Creator<TicketListRequest>() {
        @Override
        public TicketListRequest createFromParcel(Parcel in) {
            TicketListRequest request = new TicketListRequest();
            request.ticketId = in.readString();
            request.reloadInterval = in.readLong();
            return request;
        }

        @Override
        public TicketListRequest[] newArray(int size) {
            return new TicketListRequest[size];
        }
    };
}
