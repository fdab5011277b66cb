/*
 * A fixed list of the fully qualified class names of the activities, service and receiver that the
 * SDK expects in the app manifest, filled once by the constructor.
 */
package com.ralrolor.mobihelp.core;

import java.util.ArrayList;

/** The list of Manifest components the SDK requires */
final class ComponentList extends ArrayList {

	ComponentList() {
		
		add("com.ralrolor.mobihelp.activity.FeedbackActivity");
		add("com.ralrolor.mobihelp.activity.TicketListActivity");
		add("com.ralrolor.mobihelp.activity.SolutionArticleListActivity");
		add("com.ralrolor.mobihelp.activity.SolutionArticleActivity");
		add("com.ralrolor.mobihelp.activity.ConversationActivity");
		add("com.ralrolor.mobihelp.service.MobihelpService");
		add("com.ralrolor.mobihelp.receiver.ConnectivityReceiver");

	}
}
