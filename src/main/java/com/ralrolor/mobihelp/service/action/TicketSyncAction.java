/*
 * Fetches tickets from the server and merges them into the local store. execute does nothing
 * without an API key. It fetches only when the last sync is older than the request's reload
 * interval and the network is up; the URL targets one ticket when the request has an id, else the
 * whole list. Each ticket is updated if its display id is already stored, otherwise inserted, and
 * its notes are added, with content observers notified. A list-updated broadcast is sent on every
 * exit through the finally block.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.service.request.TicketListRequest;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSyncAction extends BaseAction {
	
	private ConversationSender ticketStore;
	
	@Override
	public void prepare() {
		// prepare must run before execute, since both save paths use this store.
		ticketStore = new ConversationSender(getContext());
	}

	private boolean shouldRefresh(TicketListRequest request) {
		boolean shouldRefresh = true;
		Time lastUpdatedTime = getSettings().getTime("TICKET_LAST_UPDATED_TIME");
		// Intervals below 1 count as 0, so any positive elapsed time refreshes; with no stored
		// sync time the result is true. Example: interval 60000 and 30000 ms since the last sync
		// gives false.
		long reloadTimeDiff = request.getReloadInterval() < 1L ? 
							0 : request.getReloadInterval();
		if (lastUpdatedTime != null) {
			Time currentTime = new Time();
			currentTime.setToNow();
			long timeDiff = currentTime.toMillis(true) - lastUpdatedTime.toMillis(true);
			shouldRefresh = timeDiff > reloadTimeDiff;
		}
		return shouldRefresh;
	}

	@Override
	public void execute(Intent intent) {
		TicketListRequest request = (TicketListRequest) getRequest();
		String id = request.getTicketId();
		try {
			if (getSettings().getApiKey().isEmpty()) {
				return;
			}
			boolean shouldFetch = shouldRefresh(request);
			if (shouldFetch && DeviceUtils.isNetworkConnected(getContext(),false)) {
				String getTicketUrl = "support/mobihelp/tickets" + 
						(id != null ? "/" + id : "") + 
						"?format=json&pt=android&sv=1.2.1" +"&device_uuid="+getSettings().getDeviceId();
				IssueReport req = new IssueReport(getTicketUrl);
				req.setStateActive();
				ApiResponse response = ApiClient.INSTANCE.get(req);
				response.handleErrors();
				if (response.hasResponse() && response.isInvalidConfig() == false) {
					getSettings().setAccountSuspended(false);
					if (response.isArray()) {
						JSONArray tickets = response.getJsonArray();
						saveTickets(tickets);
					}
					else {
						JSONObject ticket = response.getJsonObject();
						saveTicket(ticket, ticketStore.getTicketIds());
					}
				}
				// The sync time is stamped after any attempted fetch, even when the response was
				// missing or invalid, so the next fetch waits another interval.
				markSynced();
			}
		} finally {
			Intent updatedIntent = new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction");
			getBroadcastManager().sendBroadcast(updatedIntent);
		}	
		// Reached only past the API key check; the early return skips this event though the
		// finally block still broadcasts.
		trackEventSimple("com.ralrolor.mobihelp.actions.TicketListUpdatedAction","Updated Sucessfully");
	}

	private void markSynced() {
		getSettings().setTimeToNow("TICKET_LAST_UPDATED_TIME");
	}

	private void saveTickets(JSONArray tickets) {
		// The stored ids are read once and shared across the loop; a bad element is logged and the
		// rest are still saved.
		Set<String> tktIds = ticketStore.getTicketIds();
		for (int i = 0; i < tickets.length(); i++) {
			try {
				JSONObject tkt = tickets.getJSONObject(i);
				saveTicket(tkt, tktIds);
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
	}
	
	private void saveTicket(JSONObject ticketAll, Set<String> tktIds) {
		try {
			JSONObject ticket = (JSONObject) ticketAll.get("helpdesk_ticket");
			String tktId = ticket.getString("display_id");
			// An insert notifies the tickets URI at once; notes notify both notes and tickets URIs
			// only when at least one note was inserted.
			if (tktIds.contains(tktId)) {
				ticketStore.updateTicket(ticket);
			} else {
				ticketStore.insertTicket(ticket);
				getContext().getContentResolver().notifyChange(ConversationSender.TICKETS_URI, null);
			}
			int notesCount = ticketStore.insertNotes(ticket.getJSONArray("notes"), tktId);
			DeviceUtils.sumFirstColumn(ticketStore, getSettings());
			if (notesCount > 0) {
				getContext().getContentResolver().notifyChange(ConversationSender.NOTES_URI, null);
				getContext().getContentResolver().notifyChange(ConversationSender.TICKETS_URI, null);
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}	
	}
	
}
