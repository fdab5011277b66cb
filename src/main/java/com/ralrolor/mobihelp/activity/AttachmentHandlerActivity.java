package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.DeviceUtils;

/**
 * Previews the picked image (the intent's data) and sends it with a reply to the ticket under
 * "ticket_id". Send stays off until the image is copied and decoded.
 */
public class AttachmentHandlerActivity extends ActionBarActivity {

	EditText replyEditText;
	String ticketId;
	String attachmentPath;

	private View sendView;
	private ContentLoadingProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_attachment_handler);
		DeviceUtils.setupActionBar(this, R.string.mobihelp_activity_title_attachment_handler);
		ticketId = getIntent().getStringExtra("ticket_id");

		replyEditText = (EditText) findViewById(R.id.mobihelp_conversation_reply_text);
		progressBar = (ContentLoadingProgressBar) findViewById(R.id.clprogressbar);
		sendView = findViewById(R.id.mobihelp_conversation_send_image_view);
		sendView.setOnClickListener(new AttachmentSendClickListener(this));
		setSendEnabled(false);
		new ImageLoadTask(this, this, (ImageView) findViewById(R.id.mobihelp_attachment_image)).execute(getIntent().getData().toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void setSendEnabled(boolean enabled) {
		sendView.setEnabled(enabled);
	}

	void showProgress() {
		progressBar.show();
	}

	void hideProgress() {
		progressBar.hide();
	}
}
