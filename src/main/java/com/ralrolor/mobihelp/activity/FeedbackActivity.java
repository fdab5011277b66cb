package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.request.SetupRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import org.json.JSONObject;

/**
 * Takes the user's name and email and the ticket's subject and description, and has the service
 * create the ticket. Name, email and description are required. The name and email are kept for
 * the next time. When the ticket is created its conversation opens in place of this screen.
 */
public class FeedbackActivity extends ActionReceiverActivity {

	private ConfigStore settings;

	private EditText nameText;
	private EditText emailText;
	private EditText subjectText;
	private EditText descriptionText;
	private ContentLoadingProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_feedback);
		DeviceUtils.setupActionBar(this, R.string.mobihelp_activity_title_feedback);
		DeviceUtils.addFooter(this);
		settings = new ConfigStore(this);

		nameText = (EditText) findViewById(R.id.mobihelp_feedback_name);
		emailText = (EditText) findViewById(R.id.mobihelp_feedback_email);
		subjectText = (EditText) findViewById(R.id.mobihelp_feedback_subject);
		descriptionText = (EditText) findViewById(R.id.mobihelp_feedback_description);
		progressBar = (ContentLoadingProgressBar) findViewById(R.id.clprogressbar);

		nameText.setText(settings.getUserName());
		emailText.setText(settings.getUserEmail());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mobihelp_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.mobihelp_menu_item_submit) {
			submit();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Marks the first field that is missing or not valid; when all are good and the device is
	 * online, sends the ticket.
	 */
	final void submit() {
		String name = nameText.getText().toString().trim();
		String email = emailText.getText().toString().trim();
		String subject = subjectText.getText().toString().trim();
		String description = descriptionText.getText().toString().trim();

		if (name.isEmpty()) {
			showError(nameText, R.string.mobihelp_error_name_not_present);
		} else if (email.isEmpty()) {
			showError(emailText, R.string.mobihelp_error_email_not_present);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showError(emailText, R.string.mobihelp_error_email_not_valid);
		} else if (description.isEmpty()) {
			showError(descriptionText, R.string.mobihelp_error_description_not_present);
		} else if (DeviceUtils.isNetworkConnected(this, true)) {
			settings.setUserName(name);
			settings.setUserEmail(email);
			ServiceLauncher.startRequest(this, new SetupRequest(name, email, subject, description));
			progressBar.show();
		}
	}

	private void showError(EditText field, int messageId) {
		field.setError(getString(messageId));
		field.requestFocus();
	}

	@Override
	protected String[] getActionFilters() {
		return new String[] { "com.ralrolor.mobihelp.actions.TicketResponseAction", "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction" };
	}

	@Override
	protected void onActionReceived(Context context, Intent i) {
		ServiceResult result = i.getParcelableExtra("MobihelpServiceResult");
		progressBar.hide();
		if (i.getAction().equals("com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction")) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		} else if (result.getCode() == 0) {
			// The ticket was created: its conversation takes the extras a ticket list row gives.
			Toast.makeText(this, R.string.mobihelp_message_ticket_submitted_thank_you, Toast.LENGTH_LONG).show();
			JSONObject ticket = result.getData();
			Intent conversation = new Intent(this, ConversationActivity.class);
			conversation.putExtra("ticket_id", ticket.optString("ticket_id"));
			conversation.putExtra("ticket_desc", ticket.optString("ticket_desc"));
			conversation.putExtra("tickt_time", DeviceUtils.timeAgo(this, ticket.optString("tickt_time")));
			startActivity(conversation);
			finish();
		} else {
			Toast.makeText(this, R.string.mobihelp_message_request_failed, Toast.LENGTH_LONG).show();
		}
	}
}
