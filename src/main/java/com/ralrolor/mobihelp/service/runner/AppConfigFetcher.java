/*
 * Refreshes the app configuration from the server. fetchConfig sends a request only when the
 * device is registered and the last config update is missing or more than a day old.
 * handleConfigResponse then, on status code 0, saves the customer type, clears the app-deleted
 * flag and stamps the update time. saveCustomerType is static and DeviceRegistrar also calls it
 * after registering.
 */
package com.ralrolor.mobihelp.service.runner;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.IssueReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigFetcher {

	private Context context;
	private ConfigStore preferences;

	public AppConfigFetcher(Context context, ConfigStore preferences) {
		this.context = context;
		this.preferences = preferences;
	}

	private void handleConfigResponse(ApiResponse response) {
	    response.handleErrors();
		// A missing or invalid-config response is only logged; the update time is not stamped, so
		// the next fetchConfig tries again.
		if (response.hasResponse() == false || response.isInvalidConfig()) {
			Log.d("MOBIHELP", "Invalid response received " + response.toString());
			return;
		}
		preferences.setAccountSuspended(false);
		JSONObject metaData = response.getJsonObject();
		try {
			int statusCode = metaData.getInt("status_code");
			if (statusCode == 0) {
				JSONObject configObject = metaData.getJSONObject("config"); 
				saveCustomerType(preferences, configObject);
				preferences.setAppDeleted(false);
				preferences.setTimeToNow("CONFIG_LAST_UPDATE_TIME");
			} else {
				// A non-zero status is logged and leaves the update time unchanged.
				Log.e("MOBIHELP", "Failed to register (statusCode:" + statusCode + ") - "
						+ metaData.getString("status"));
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}
    public static void saveCustomerType(ConfigStore preferences,
            JSONObject configObject) {
        try {
            boolean accStatus = configObject
                    .getBoolean("acc_status");
            // The free flag is the inverse of acc_status: acc_status true stores false. A missing
            // key is logged and leaves the flag unchanged.
            preferences.setBoolean("CONFIG_CUSTOMER_TYPE_FREE", !accStatus);
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
    }

	private boolean isConfigStale() {
		boolean shouldUpdate = false;
		// Unregistered devices never refresh here. Example: 25 hours since the last update is
		// 90,000,000 ms, above the 86,400,000 ms limit, so a fetch runs.
		if (preferences.getBooleanValue("CONFIG_REGISTERED") == true) {
			Time lastUpdatedTime = preferences.getTime("CONFIG_LAST_UPDATE_TIME");
			if (lastUpdatedTime == null) {
				shouldUpdate = true;
			} else {
				Time currentTime = new Time();
				currentTime.setToNow();
				long timeDiff = currentTime.toMillis(true) - lastUpdatedTime.toMillis(true);
				// refresh at most once a day
				shouldUpdate = timeDiff > 86400000L;
			}
		}
		return shouldUpdate;
	}

	public void fetchConfig() {
		if(isConfigStale()){
			IssueReport configReq = new IssueReport("mobihelp/devices/app_config?format=json&pt=android&sv=1.2.1");
			configReq.setStateInactive();
			ApiResponse response = ApiClient.INSTANCE.get(configReq);
			handleConfigResponse(response);
		}
		
	}

}
