/*
 * Carries the four strings of a new ticket: the user's name and email, and the subject and
 * description. They are set once in the constructor with no setters, and parcelled in that order.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new ticket: the user's name and email, and the ticket's subject and description.
 */
public class SetupRequest extends ServiceRequest {

    private String name;
    private String email;
    private String subject;
    private String description;

    public SetupRequest(String name, String email, String subject, String description) {
        this.name = name;
        this.email = email;
        this.subject = subject;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The write order name, email, subject, description is the constructor's argument order. The
     * creator relies on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(subject);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<SetupRequest> CREATOR = new Parcelable.Creator<SetupRequest>() {
        @Override
        public SetupRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads land in name, email,
            // subject and description in the order they were written. Reordering either side would
            // swap fields silently, because all four are strings.
            return new SetupRequest(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SetupRequest[] newArray(int size) {
            return new SetupRequest[size];
        }
    };
}
