package com.ralrolor.mobihelp.model;

import android.content.ContentValues;

/**
 * A note of a ticket's conversation. Only the fields that were set are kept, under the column
 * names of the notes table, so storing a message writes only those columns.
 */
public class AutoReplyMessage {

    private final ContentValues values = new ContentValues();

    /**
     * The row id of the note in the local store, as text.
     */
    public String getLocalId() {
        return values.getAsString("_id");
    }

    public void setLocalId(String localId) {
        values.put("_id", localId);
    }

    public void setRemoteId(String remoteId) {
        values.put("remote_id", remoteId);
    }

    public String getBody() {
        return values.getAsString("body");
    }

    public void setBody(String body) {
        values.put("body", body);
    }

    /**
     * The display id of the ticket.
     */
    public String getTicketId() {
        return values.getAsString("ticket_id");
    }

    public void setTicketId(String ticketId) {
        values.put("ticket_id", ticketId);
    }

    public void setCreatedAt(String createdAt) {
        values.put("created_at", createdAt);
    }

    public void setUserId(String userId) {
        values.put("user_id", userId);
    }

    public void setSource(String source) {
        values.put("source", source);
    }

    public void setAttachmentPath(String attachmentPath) {
        values.put("attachment_path", attachmentPath);
    }

    public void setFromUser(boolean fromUser) {
        values.put("from_user", fromUser);
    }

    public void setFromAgent(boolean fromAgent) {
        values.put("from_agent", fromAgent);
    }

    public void setPrivate(boolean isPrivate) {
        values.put("private", isPrivate);
    }

    public void setIncoming(boolean incoming) {
        values.put("incoming", incoming);
    }

    /**
     * Pending while the note waits for the server to take it.
     */
    public void setPending(boolean pending) {
        values.put("pending", pending);
    }

    public void setSynced(boolean synced) {
        values.put("synced", synced);
    }

    public void setDirty(boolean dirty) {
        values.put("dirty", dirty);
    }

    public void setNotified(boolean notified) {
        values.put("notified", notified);
    }

    /**
     * A copy of the fields set so far, keyed by column name.
     */
    public ContentValues getValues() {
        return new ContentValues(values);
    }
}
