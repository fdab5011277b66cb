/*
 * Sends in-app broadcasts for a given action, each carrying a ServiceResult under the extra
 * "MobihelpServiceResult". Message-only broadcasts use code -1, while results use code 0 and may
 * carry JSON data.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrolor.mobihelp.service.model.ServiceResult;

import org.json.JSONObject;

public class ServiceBroadcaster {
	public static LocalBroadcastManager getBroadcastManager(Context context) {
		// The application context ties the manager to the app rather than to the calling
		// component.
		return LocalBroadcastManager.getInstance(context.getApplicationContext());
	}
	
	/**
	 * Resolves the string resource and then sends it as a code -1 message.
	 */
	public static void broadcastResource(final Context context, final String event, final int resourceId) {
		broadcastMessage(context, event, context.getString(resourceId));
	}
	
	public static void broadcastMessage(final Context context, final String event, final String message) {
		final Intent broadcast = new Intent(event);
		final ServiceResult result = new ServiceResult();
		
		result.setCode(-1);
		result.setMessage(message);
		
		broadcast.putExtra("MobihelpServiceResult", result);
		getBroadcastManager(context).sendBroadcast(broadcast);
	}
	
	public static void broadcastResult(final Context context, final String event, final String message, final JSONObject data) {
		final Intent broadcast = new Intent(event);
		final ServiceResult result = new ServiceResult();
		
		result.setCode(0);
		result.setMessage(message);
		
		// A null data object leaves the result's data unset.
		if(data != null) {
			result.setData(data);
		}
		
		broadcast.putExtra("MobihelpServiceResult", result);
		getBroadcastManager(context).sendBroadcast(broadcast);
	}
}
