package com.ralrolor.mobihelp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.model.AutoReplyMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of tickets and their notes. The two URIs are only notified, so that loaders
 * watching them reload; no provider serves them.
 */
public class ConversationSender {

    public static final Uri TICKETS_URI = Uri.parse("content://com.ralrolor.mobihelp/tickets");
    public static final Uri NOTES_URI = Uri.parse("content://com.ralrolor.mobihelp/notes");

    private final Context context;
    private final DatabaseHelper helper;

    public ConversationSender(Context context) {
        this.context = context.getApplicationContext();
        helper = new DatabaseHelper(context);
    }

    private void notifyNotes() {
        context.getContentResolver().notifyChange(NOTES_URI, null);
    }

    /**
     * Stores a reply written on this device and returns its local row id.
     */
    public long saveNote(AutoReplyMessage message) {
        long id = helper.getWritableDatabase().insert("notes", null, message.getValues());
        notifyNotes();
        return id;
    }

    /**
     * Adds a note made on this device for the user to read, such as the auto reply; an agent's
     * note counts as unread.
     */
    public void addMessage(AutoReplyMessage message) {
        ContentValues values = message.getValues();
        Boolean fromAgent = values.getAsBoolean("from_agent");
        values.put("unread", fromAgent != null && fromAgent);
        helper.getWritableDatabase().insert("notes", null, values);
        notifyNotes();
    }

    /**
     * Updates the stored reply with the given local id from what the server answered; it is no
     * longer pending nor waiting to be sent.
     */
    public void saveMessage(AutoReplyMessage message) {
        ContentValues values = message.getValues();
        values.remove("_id");
        values.put("pending", false);
        values.put("to_be_sent", false);
        helper.getWritableDatabase().update("notes", values, "_id = ?", new String[]{message.getLocalId()});
        notifyNotes();
    }

    /**
     * True marks the reply to be sent again once the device is online.
     */
    public void updateSentStatus(long localId, boolean toBeSent) {
        ContentValues values = new ContentValues();
        values.put("to_be_sent", toBeSent);
        helper.getWritableDatabase().update("notes", values, "_id = ?", new String[]{String.valueOf(localId)});
    }

    /**
     * The replies marked to be sent again.
     */
    public List<AutoReplyMessage> getMessages() {
        List<AutoReplyMessage> messages = new ArrayList<AutoReplyMessage>();
        Cursor cursor = helper.getReadableDatabase().query("notes", new String[]{"_id", "body", "ticket_id"},
                "to_be_sent = 1", null, null, null, "_id");
        while (cursor.moveToNext()) {
            AutoReplyMessage message = new AutoReplyMessage();
            message.setLocalId(cursor.getString(0));
            message.setBody(cursor.getString(1));
            message.setTicketId(cursor.getString(2));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    private ContentValues ticketValues(JSONObject ticket) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("_id", ticket.getLong("display_id"));
        values.put("subject", ticket.optString("subject"));
        values.put("description", ticket.optString("description"));
        values.put("status", ticket.optString("status"));
        values.put("created_at", DeviceUtils.normalizeTimestamp(ticket.optString("created_at")));
        values.put("updated_at", DeviceUtils.normalizeTimestamp(ticket.optString("updated_at")));
        return values;
    }

    /**
     * Stores a helpdesk_ticket object of the server; its notes are stored by insertNotes.
     */
    public void insertTicket(JSONObject ticket) throws JSONException {
        helper.getWritableDatabase().insert("tickets", null, ticketValues(ticket));
    }

    public void updateTicket(JSONObject ticket) throws JSONException {
        ContentValues values = ticketValues(ticket);
        values.remove("_id");
        helper.getWritableDatabase().update("tickets", values, "_id = ?", new String[]{ticket.getString("display_id")});
    }

    /**
     * The display ids of the stored tickets.
     */
    public Set<String> getTicketIds() {
        Set<String> ids = new HashSet<String>();
        Cursor cursor = helper.getReadableDatabase().query("tickets", new String[]{"_id"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * Stores the server's notes of a ticket that are not stored yet and returns how many were
     * new. A note the user did not send (not incoming to the help desk) is the agent's and counts
     * as unread.
     */
    public int insertNotes(JSONArray notes, String displayId) throws JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        int inserted = 0;
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.getJSONObject(i);
            String remoteId = note.getString("id");
            Cursor cursor = db.query("notes", new String[]{"_id"}, "remote_id = ?", new String[]{remoteId}, null, null, null);
            boolean known = cursor.moveToFirst();
            cursor.close();
            if (known) {
                continue;
            }
            boolean incoming = note.optBoolean("incoming");
            ContentValues values = new ContentValues();
            values.put("remote_id", remoteId);
            values.put("ticket_id", displayId);
            values.put("body", note.optString("body"));
            values.put("created_at", DeviceUtils.normalizeTimestamp(note.optString("created_at")));
            values.put("user_id", note.optString("user_id"));
            values.put("source", note.optString("source"));
            values.put("private", note.optBoolean("private"));
            values.put("incoming", incoming);
            values.put("from_user", incoming);
            values.put("from_agent", !incoming);
            values.put("unread", !incoming);
            values.put("synced", true);
            db.insert("notes", null, values);
            inserted++;
        }
        return inserted;
    }

    /**
     * One row per ticket with unread notes; column 0 is that ticket's unread count.
     */
    public Cursor queryUnreadCounts() {
        return helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM notes WHERE unread = 1 GROUP BY ticket_id", null);
    }

    /**
     * Stores tickets given as JSON text of a list of {"helpdesk_ticket": {...}}, with their
     * notes; a ticket already stored is updated.
     */
    public void saveData(String data) {
        try {
            JSONArray tickets = new JSONArray(data);
            Set<String> known = getTicketIds();
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject ticket = tickets.getJSONObject(i).getJSONObject("helpdesk_ticket");
                String displayId = ticket.getString("display_id");
                if (known.contains(displayId)) {
                    updateTicket(ticket);
                } else {
                    insertTicket(ticket);
                }
                insertNotes(ticket.optJSONArray("notes") != null ? ticket.getJSONArray("notes") : new JSONArray(), displayId);
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        context.getContentResolver().notifyChange(TICKETS_URI, null);
        notifyNotes();
    }
}
