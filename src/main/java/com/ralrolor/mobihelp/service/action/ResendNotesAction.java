/*
 * When the network is up, turns every message from ConversationSender.getMessages into a new
 * PostNoteRequest queued through ServiceLauncher, then sets each message's sent status to false.
 * With no network it returns without touching the store.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.model.AutoReplyMessage;
import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import java.util.List;

public class ResendNotesAction extends BaseAction {

    private void resendNotes(){
        ConversationSender database = new ConversationSender(getContext());
        List<AutoReplyMessage> saved = database.getMessages();
        for (AutoReplyMessage reply : saved) {
            PostNoteRequest postReq = new PostNoteRequest();
            postReq.setLocalId(reply.getLocalId());
            postReq.setBody(reply.getBody());
            postReq.setTicketId(reply.getTicketId());
            ServiceLauncher.startRequest(getContext(), postReq);
            try {
                // A non-numeric local id is logged and its status update is skipped, but its post
                // request has already been queued.
                long toBeSentId = Long.valueOf(reply.getLocalId());
                database.updateSentStatus(toBeSentId, false);
            } catch (Exception e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    public void prepare() {
    }

    @Override
    public void execute(Intent broadcastIntent) {
        try {
            this.ensureNetwork();
        } catch (NoNetworkException e) {
            // The NoNetworkException is swallowed here, so MobihelpService never sees it for this
            // action.
            return;
        }

        resendNotes();
    }
}
