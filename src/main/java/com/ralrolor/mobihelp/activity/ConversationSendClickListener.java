/*
 * Handles the two buttons on the conversation screen. The attach button opens a chooser for image
 * content. The send button checks the reply, arms the resend timer, clears the box and posts the
 * trimmed text as a note through SendReplyTask. Nothing is sent when isReplyValid is false.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.view.View;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;

class ConversationSendClickListener implements View.OnClickListener {
	final ConversationActivity activity;

	ConversationSendClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mobihelp_conversation_attach_image) {
			Intent photoGalleryIntent = new Intent();
			photoGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			photoGalleryIntent.setType("image/*");
			Intent chooser = Intent.createChooser(photoGalleryIntent, activity.getString(R.string.mobihelp_dialog_select_picture_title));
			// Request code 1 is the value the activity gets back with the picked image.
			activity.startActivityForResult(chooser, 1);
		} else if (id == R.id.mobihelp_conversation_send_image_view) {
			/*
			 * Grab the contents of Reply text view and trim white space
			 * 
			 */
			activity.replyEditText.setError(null);
			if (activity.isReplyValid()) {
				// The timer is armed with 14000 ms before the note goes out. ResendTimer then
				// doubles this delay each time it finishes.
				activity.scheduleResend(14000L);
				// The text is read before the box is cleared on the next line; swapping the two
				// would post an empty message.
				String reply = activity.replyEditText.getText().toString().trim();
				activity.replyEditText.setText("");

				PostNoteRequest postRequest = new PostNoteRequest();
				postRequest.setTicketId(activity.ticketId);
				postRequest.setMessage(reply);
				new SendReplyTask(this.activity).execute(postRequest);
			}
		}
	}
}
