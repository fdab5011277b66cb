/*
 * Starts MobihelpService with the request as an intent extra. Each call reads a fresh ConfigStore;
 * requests are dropped while it reports unavailable, except config and credential requests, which
 * always go through.
 */
package com.ralrolor.mobihelp.service.runner;

import android.content.Context;
import android.content.Intent;

import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.AppCredentials;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;

public class ServiceLauncher {
	public static void startRequest(final Context context,
			final ServiceRequest request) {
		ConfigStore prefs = new ConfigStore(context);
		if (prefs.isUnavailable() == false
				|| request instanceof ConfigRequest
				|| request instanceof AppCredentials) {
			final Intent intent = new Intent(context, MobihelpService.class);
			intent.putExtra("MobihelpServiceRequest", request);
			context.startService(intent);
		}
	}
	
}
