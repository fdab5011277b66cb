/*
 * Runs on its own thread after a ticket is created: it waits two seconds, asks the owning
 * TicketCreateAction to build an agent-side auto-reply for the ticket's display id, and adds that
 * message to the given store.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.model.AutoReplyMessage;

class AutoReplyRunnable implements Runnable {
	
	private final TicketCreateAction owner;
	private final String displayId;
	private final ConversationSender ticketStore;

	AutoReplyRunnable(TicketCreateAction mobihelpTicketCreateAction,
			String tktDisplayId, ConversationSender mobihelpTicketStore) {
		this.owner = mobihelpTicketCreateAction;
		this.displayId = tktDisplayId;
		this.ticketStore = mobihelpTicketStore;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AutoReplyMessage autoReplyMsg = owner.createAutoReply(displayId);
		ticketStore.addMessage(autoReplyMsg);
	}
}
