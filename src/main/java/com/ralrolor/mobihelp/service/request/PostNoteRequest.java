/*
 * Holds one ticket reply (ticket id, text, local row id and attachment path) and carries it to the
 * service as a parcel. Two pairs of accessors, message and body, and note id and local id, read
 * and write the same two fields, so a value set through either name comes back from both getters.
 * getAttachment returns the attachment path as well. writeToParcel and the creator must handle the
 * four fields in the same order.
 */
package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply to a ticket. The screens call the text the message and the local row id the note id;
 * the service calls them the body and the local id. Each pair is one value.
 */
public class PostNoteRequest extends ServiceRequest {

    private String ticketId;
    private String body;
    /**
     * Starts as an empty string, not null, until setNoteId or setLocalId is called.
     */
    private String localId = "";
    private String attachmentPath;

    public PostNoteRequest() {
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getMessage() {
        return body;
    }

    public void setMessage(String message) {
        this.body = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNoteId() {
        return localId;
    }

    public void setNoteId(String noteId) {
        this.localId = noteId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachment() {
        return attachmentPath;
    }

    /**
     * The order ticketId, body, localId, attachmentPath must match createFromParcel field by
     * field. Null strings are written too, so an unset ticket id or attachment path comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketId);
        dest.writeString(body);
        dest.writeString(localId);
        dest.writeString(attachmentPath);
    }

    public static final Parcelable.Creator<PostNoteRequest> CREATOR = new Parcelable.Creator<PostNoteRequest>() {
        @Override
        public PostNoteRequest createFromParcel(Parcel in) {
            // The no-argument constructor first sets localId to empty. The line below then
            // replaces it with whatever was written, including null.
            PostNoteRequest request = new PostNoteRequest();
            request.ticketId = in.readString();
            request.body = in.readString();
            request.localId = in.readString();
            request.attachmentPath = in.readString();
            return request;
        }

        @Override
        public PostNoteRequest[] newArray(int size) {
            return new PostNoteRequest[size];
        }
    };
}
