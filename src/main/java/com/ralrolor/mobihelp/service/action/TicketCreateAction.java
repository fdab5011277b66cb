/*
 * Posts a new support ticket and records the result. execute makes sure the device holds an API
 * key, registering the user through DeviceRegistrar when it does not. It then builds a request
 * with the subject, description, device id, device details and an optional debug report, and posts
 * it. onTicketCreated deletes the report and screens the response. On success it stores the
 * returned ticket, tracks a success event and may start an AutoReplyRunnable that later calls back
 * into createAutoReply.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.StringResources;
import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.DebugDataManager;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.model.AutoReplyMessage;
import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.request.SetupRequest;
import com.ralrolor.mobihelp.service.runner.DeviceRegistrar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCreateAction extends BaseAction {

	
	@Override
	public void prepare() {
		
	}

	@Override
	public void execute(Intent intent) throws NoNetworkException {
		// The network check comes first, before any registration or upload work starts.
		ensureNetwork();
		SetupRequest setupReq = (SetupRequest) getRequest();
		boolean requestActionFailed = false;
		DeviceRegistrar deviceRegistrar = new DeviceRegistrar(getContext(), getSettings());
		// Without a stored API key the ticket cannot be posted, so the user is registered first
		// with the name and email from the request; only a failed registration stops the flow,
		// with a failure event and no post.
		if (!deviceRegistrar.hasApiKey()) {
			requestActionFailed = true;
			if (deviceRegistrar.registerUser(setupReq.getName(), setupReq.getEmail())) {
				requestActionFailed = false;
			}
		}
		if (requestActionFailed) {
			trackEvent("com.ralrolor.mobihelp.actions.TicketResponseAction","Failed to process request");
			return;
		}
		final IssueReport ticketReq = new IssueReport("support/mobihelp/tickets?format=json&pt=android&sv=1.2.1");
		ticketReq.setStateActive();
	
		ticketReq.addCustomField("helpdesk_ticket[source]", "8");
		ticketReq.addCustomField("helpdesk_ticket[subject]", setupReq.getSubject());//send subject
		ticketReq.addCustomField("helpdesk_ticket[external_id]", getSettings().getDeviceId());//send ext id as device id
		ticketReq.addCustomField("helpdesk_ticket[ticket_body_attributes[description]]", setupReq.getDescription());
		JSONObject deviceInfo = DeviceUtils.getDeviceData(getContext());
		// Device details go in as ticket-info fields, and the same JSON is reused below to build
		// the debug report.
		addTicketInfo(ticketReq, deviceInfo);
		// A report that could not be written is left out, and the ticket is posted without it.
		File report = DebugDataManager.getInstance(getContext()).buildReport(deviceInfo);
		if (report != null) {
			ticketReq.addAttachment("helpdesk_ticket[mobihelp_ticket_info_attributes][debug_data][resource]", report);
		}
		ApiResponse response = ApiClient.INSTANCE.post(ticketReq);
		// The response is handled on the calling thread right after the post.
		onTicketCreated(response);
	}

	private void addTicketInfo(IssueReport ticketReq, JSONObject dd) {
		try {
			// If any key is missing, getString throws and the remaining fields are skipped, while
			// the fields added before it stay on the request.
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][app_name]", dd.getString("app_name"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][app_version]", dd.getString("app_version"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][os]", dd.getString("os"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][os_version]", dd.getString("os_version"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][device_make]", dd.getString("device_make"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][device_model]", dd.getString("device_model"));
			ticketReq.addCustomField("helpdesk_ticket[mobihelp_ticket_info_attributes][sdk_version]", dd.getString("mobihelp_sdk_version"));
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		
	}

	private void onTicketCreated(ApiResponse response) {
		// The report is deleted before the response is checked, so it is removed whether or not
		// the ticket was created.
		DebugDataManager.getInstance(getContext()).deleteReport();
		if (checkResponse(response)) {
			return;
		}
		try {
			// All three conditions must hold; a body without a "success" key makes getBoolean
			// throw, which is logged and tracks no event. buildTicketResponse runs as an argument,
			// so the ticket is stored before the event is tracked.
			if (response.isSuccessful() && response.getJsonObject() != null && response.getJsonObject().getBoolean("success") == true) {
				trackEventWithData("com.ralrolor.mobihelp.actions.TicketResponseAction","Sent Sucessfully", buildTicketResponse(response));
			} else {
				trackEvent("com.ralrolor.mobihelp.actions.TicketResponseAction","Ticket creation failed");
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}
	
	/**
	 * Returns true, after tracking a matching event, when no response arrived or the configuration
	 * is invalid; otherwise it lets the response handle its own errors and returns false so the
	 * caller goes on to read the body.
	 */
	private boolean checkResponse(ApiResponse response) {
		boolean hasIssue = false;
		if (response.hasResponse() == false) {
			hasIssue = true;
			trackEvent("com.ralrolor.mobihelp.actions.TicketResponseAction","No Response Received from Server");
		}
		else if (response.isInvalidConfig()) {
			hasIssue = true;
			trackEvent("com.ralrolor.mobihelp.actions.TicketResponseAction","Invalid configuration");
		}
		else {
			response.handleErrors();
		}
		return hasIssue;
	}

	private JSONObject buildTicketResponse(ApiResponse response) {
		JSONObject trackData = new JSONObject();
		try {
			// Stores the ticket locally and schedules the auto-reply before filling the tracking
			// data; a JSON error part-way leaves trackData with only the keys put so far.
			JSONObject ticket = response.getJsonObject().getJSONObject("ticket").getJSONObject("helpdesk_ticket");
			ConversationSender ticketStore = new ConversationSender(getContext());
			ticketStore.insertTicket(ticket);
			String tktDisplayId = ticket.getString("display_id");
			scheduleAutoReply(ticketStore, tktDisplayId);
			trackData.put("ticket_id", ticket.get("display_id"));
			trackData.put("ticket_desc", ticket.get("description"));
			trackData.put("tickt_time", ticket.get("created_at"));
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		// The has-tickets flag is set even when parsing failed above.
		if(getSettings().hasTickets()==false)
			getSettings().setHasTickets(true);
		return trackData;
	}

	private void scheduleAutoReply(final ConversationSender ticketStore,final String tktDisplayId) {
		// A new thread is used so the two-second wait in AutoReplyRunnable does not block this
		// action.
		if (getSettings().isAutoReply()) {
			new Thread(new AutoReplyRunnable(this,tktDisplayId,ticketStore)).start();
		}
	}

	/**
	 * Package-private so AutoReplyRunnable can call it. created_at is the current UTC time in RFC
	 * 3339 form; the message is marked public and from an agent, not the user, with user id "0".
	 */
	AutoReplyMessage createAutoReply(String tktDisplayId) {
		AutoReplyMessage autoReply = new AutoReplyMessage();
		autoReply.setBody(getContext().getString(StringResources.mobihelp_autoreply_message));
		autoReply.setTicketId(tktDisplayId);
		Time time = new Time(Time.TIMEZONE_UTC);
		time.setToNow();
		autoReply.setCreatedAt(time.format3339(false));
		autoReply.setPrivate(false);
		autoReply.setFromUser(false);
		autoReply.setFromAgent(true);
		autoReply.setUserId("0");
		return autoReply;
	}

	
	
}
