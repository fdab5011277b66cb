/*
 * Sends a reply note for a ticket. When offline, it only updates the local sent status for the
 * note's local id. When online, it builds an IssueReport with the note body, fixed flags and an
 * optional file attachment, and posts it through ApiClient. On a successful JSON reply, it saves
 * an AutoReplyMessage to the conversation store with the server id and timestamp.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.model.AutoReplyMessage;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNoteAction extends BaseAction {


    /**
     * Created on demand in execute or handlePostResponse; prepare does not set it.
     */
    ConversationSender database;

    @Override
    public void prepare() {
    }

    @Override
    public void execute(Intent broadcastIntent) {
        PostNoteRequest request = (PostNoteRequest) getRequest();
        boolean isNetworkConnected = DeviceUtils.isNetworkConnected(getContext(), false);
        if (!isNetworkConnected) {
            // Long.valueOf throws NumberFormatException for a non-numeric local id, and
            // MobihelpService's outer catch logs it.
            long toBeSentId = Long.valueOf(request.getLocalId());
            database = new ConversationSender(getContext());
            database.updateSentStatus(toBeSentId, true);
        } else {
            // The ticket id goes into the path as given; the query string sets the format,
            // platform and version parameters.
            String url = "support/mobihelp/tickets/" + request.getTicketId() + "/notes?format=json&pt=android&sv=1.2.1";
            IssueReport report = new IssueReport(url);
            report.addCustomField("helpdesk_note[private]", "false");
            report.addCustomField("helpdesk_note[note_body_attributes][body]", request.getBody());
            report.addCustomField("helpdesk_note[incoming]", "true");
            report.addCustomField("helpdesk_note[source]", "10");
            // A null or empty attachment path adds no file.
            if (request.getAttachment() != null && !request.getAttachment().isEmpty()) {
                report.addAttachment("helpdesk_note[attachments][resource]", new File(request.getAttachment()));
            }
            report.setStateActive();

            ApiClient client = ApiClient.INSTANCE;
            ApiResponse response = client.post(report);
            handlePostResponse(request, response);
        }
    }

    private void handlePostResponse(PostNoteRequest request, ApiResponse response) {
        // Parsed first, so the status and JSON checks below read the parsed result.
        response.parse();

        if (response.isSuccessful() && !response.hasError()) {
            try {
                // A successful post clears the suspended flag that MobihelpService sets on
                // ACCOUNT_SUSPENDED errors.
                getSettings().setAccountSuspended(false);
                if (response.isJsonObject()) {
                    JSONObject responseJson = response.getJsonObject();
                    // A blank local id has no local row to link, so nothing is saved. getBoolean
                    // throws JSONException when success is missing, and that exception is logged
                    // below.
                    if (responseJson.getBoolean("success") && !request.getLocalId().trim().isEmpty()) {
                        JSONObject note = responseJson.getJSONObject("item").getJSONObject("note");
                        database = new ConversationSender(getContext());
                        AutoReplyMessage reply = new AutoReplyMessage();
                        reply.setLocalId(request.getLocalId());
                        reply.setRemoteId(note.getString("id"));
                        reply.setBody(request.getBody());
                        reply.setTicketId(request.getTicketId());
                        String createdAt = note.getString("created_at");
                        createdAt = DeviceUtils.normalizeTimestamp(createdAt);
                        reply.setCreatedAt(createdAt);
                        reply.setSynced(true);
                        reply.setIncoming(false);
                        reply.setDirty(false);
                        reply.setSource(note.getString("source"));
                        reply.setNotified(false);
                        // The message keeps the same local id that was posted, which links the
                        // server note to the locally stored reply.
                        database.saveMessage(reply);
                    }
                }
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }
}
