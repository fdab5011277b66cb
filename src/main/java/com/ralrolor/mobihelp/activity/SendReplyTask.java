/*
 * In the background, stores a reply locally as a pending, unsynced message from the user, then
 * hands the request to ServiceLauncher. It always returns 0.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Time;

import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.model.AutoReplyMessage;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

public class SendReplyTask extends AsyncTask<PostNoteRequest, Void, Integer> {

	private final Context context;

	public SendReplyTask(Context context) {
		// Only the application context is kept, so the task can outlive the activity that started
		// it.
		this.context = context.getApplicationContext();
	}

	protected Integer sendReply(PostNoteRequest... params) {
		PostNoteRequest request = params[0];

		ConversationSender conversationSender  = new ConversationSender(context);
		AutoReplyMessage autoReplyMessage = new AutoReplyMessage();
		autoReplyMessage.setBody(request.getMessage());
		autoReplyMessage.setTicketId(request.getTicketId());
		
		Time now = new Time(Time.TIMEZONE_UTC);
		now.setToNow();
		// The creation time is taken now in UTC and written in RFC 3339 form. With false it is
		// formatted as a date-time, not an all-day date.
		autoReplyMessage.setCreatedAt(now.format3339(false));

		autoReplyMessage.setFromUser(true);
		autoReplyMessage.setPending(true);
		autoReplyMessage.setSynced(false);
		autoReplyMessage.setSource("2");
		// An attachment path is copied only when it is present and non-empty.
		if (request.getAttachmentPath() != null && !request.getAttachmentPath().isEmpty()) {
			autoReplyMessage.setAttachmentPath(request.getAttachmentPath());
		}
		// A request with a blank note id is saved first, and the new row's id is written back into
		// the request. A request that already carries a note id is not saved again.
		if (request.getNoteId().trim().isEmpty()) {
			request.setNoteId(String.valueOf(conversationSender.saveNote(autoReplyMessage)));
		}
		ServiceLauncher.startRequest(context, request);
		return 0;
	}

	@Override
	protected Integer doInBackground(PostNoteRequest... params) {
		return sendReply(params);
	}
}
