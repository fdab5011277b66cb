/*
 * Sends the reply typed on the attachment screen as a note on the current ticket, with the chosen
 * attachment, and then closes the screen. Only the send image view is handled; other clicks do
 * nothing.
 */
package com.ralrolor.mobihelp.activity;

import android.view.View;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;

class AttachmentSendClickListener implements View.OnClickListener {
	final AttachmentHandlerActivity activity;

	AttachmentSendClickListener(AttachmentHandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mobihelp_conversation_send_image_view) {
			DeviceUtils.hideKeyboard(this.activity, activity.replyEditText.getWindowToken());
			activity.replyEditText.setError(null);
			String reply = activity.replyEditText.getText().toString().trim();
				
			// An empty or all-whitespace reply is replaced by the default attachment message, so a
			// note is always posted with some text.
			if (reply.isEmpty()) {
				/*
				 * Reply box is empty, so fill in a default message.
				 */
				reply = this.activity.getString(R.string.mobihelp_attachment_default_message);
			}

			activity.replyEditText.setText("");

			PostNoteRequest postRequest = new PostNoteRequest();
			postRequest.setTicketId(activity.ticketId);
			postRequest.setMessage(reply);
			// The attachment is added before the task starts. SendReplyTask keeps only the
			// application context, so closing this screen right after does not cut off the send.
			ConversationActivity.addAttachment(this.activity, postRequest, activity.attachmentPath);
			new SendReplyTask(this.activity).execute(postRequest);
			activity.finish();
		}
	}
}
