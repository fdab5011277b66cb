package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.ConversationCursorAdapter;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.loader.ConversationLoader;
import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;

import java.io.File;

/**
 * Shows the notes of one ticket (extras "ticket_id", "ticket_desc", "tickt_time") and sends the
 * user's replies. After a reply the ticket is synced again on a growing delay, so the agent's
 * answer shows up. A picked image goes on to AttachmentHandlerActivity.
 */
public class ConversationActivity extends ActionReceiverActivity implements LoaderCallbacks<Cursor> {

	EditText replyEditText;
	String ticketId;

	private ConversationCursorAdapter conversationAdapter;
	private ResendTimer resendTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_conversation);
		DeviceUtils.setupActionBar(this, 0);
		DeviceUtils.addFooter(this);
		ticketId = getIntent().getStringExtra("ticket_id");
		getSupportActionBar().setTitle(getIntent().getStringExtra("ticket_desc"));
		getSupportActionBar().setSubtitle(getIntent().getStringExtra("tickt_time"));

		replyEditText = (EditText) findViewById(R.id.mobihelp_conversation_reply_text);
		View.OnClickListener sendClickListener = new ConversationSendClickListener(this);
		findViewById(R.id.mobihelp_conversation_send_image_view).setOnClickListener(sendClickListener);
		findViewById(R.id.mobihelp_conversation_attach_image).setOnClickListener(sendClickListener);

		conversationAdapter = new ConversationCursorAdapter(this, null, 0);
		((ListView) findViewById(R.id.list)).setAdapter(conversationAdapter);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resendTimer != null)
			resendTimer.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A reply needs some text; an empty one is marked with the SDK's message.
	 */
	boolean isReplyValid() {
		if (replyEditText.getText().toString().trim().isEmpty()) {
			replyEditText.setError(getString(R.string.mobihelp_error_note_text_empty));
			return false;
		}
		return true;
	}

	/**
	 * Replaces the running timer by one that syncs the ticket now and ends after the delay.
	 */
	void scheduleResend(long delay) {
		if (resendTimer != null)
			resendTimer.cancel();
		resendTimer = new ResendTimer(this, delay, delay, delay);
		resendTimer.start();
	}

	/**
	 * Puts the image file on the reply when it is within the upload limit of the current network;
	 * a larger one is left off with a message.
	 */
	static void addAttachment(Context context, PostNoteRequest request, String path) {
		if (path == null)
			return;
		if (new File(path).length() <= DeviceUtils.getMaxUploadSize(context)) {
			request.setAttachmentPath(path);
		} else {
			Toast.makeText(context, R.string.mobihelp_error_attachment_too_large, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the picture picker of ConversationSendClickListener.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent attachment = new Intent(this, AttachmentHandlerActivity.class);
			attachment.setData(data.getData());
			attachment.putExtra("ticket_id", ticketId);
			startActivity(attachment);
		}
	}

	@Override
	protected String[] getActionFilters() {
		return new String[] { "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction" };
	}

	@Override
	protected void onActionReceived(Context context, Intent i) {
		ServiceResult result = i.getParcelableExtra("MobihelpServiceResult");
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ConversationLoader(this, ticketId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		conversationAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		conversationAdapter.swapCursor(null);
	}
}
