/*
 * Registers the device, or the device together with a user, with the server, and keeps app
 * credentials in the config store. register and registerUser build the request, and sendWithRetry
 * posts it and passes the reply to handleRegisterResponse. On status 0 that marks the device
 * registered, stores any API key in both the store and the shared ApiClient, and saves the
 * customer type. The user field and retry count are instance state, so a retry rebuilds the same
 * kind of request. applyConfig compares new credentials with stored ones and tells the caller
 * whether registration is needed.
 */
package com.ralrolor.mobihelp.service.runner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralrolor.mobihelp.StringResources;
import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.service.request.AppCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrar {

	private Context context;
	private ConfigStore preferences;
	/**
	 * Counts retries after status 40; reset only by register().
	 */
	private int retryCount = 0;
	// name and email of the user being registered; null while registering the device alone
	private String[] user;

	public DeviceRegistrar(Context context, ConfigStore preferences) {
		this.context = context;
		this.preferences = preferences;
		retryCount = 0;
	}

	private int handleRegisterResponse(ApiResponse response)
    {
	    // -1 is returned when there is no response, the config is invalid, or the body is not a
	    // JSON object.
	    int statusCode = -1;
	    response.handleErrors();
        if (response.hasResponse() == false || response.isInvalidConfig()) {
            return statusCode;
        }
        try {
            preferences.setAccountSuspended(false);
            JSONObject metaData = response.getJsonObject();
            if (metaData != null) {
                statusCode = metaData.getInt("status_code");
                if (statusCode == 0) {
                    // The registration flags are stored before the config is read, so a missing
                    // "config" object is logged but the method still returns 0.
                    preferences.setBoolean("CONFIG_REGISTERED", true);
                    preferences.setTimeToNow("CONFIG_LAST_UPDATE_TIME");
                    String apiKey = "";
                    if (metaData.has("api_key")) {
                        apiKey = metaData.getString("api_key");
                    }
                    // An empty or absent key leaves any stored key untouched.
                    if (!apiKey.isEmpty()) {
                        preferences.setString("CONFIG_API_KEY", apiKey);
                        ApiClient.INSTANCE.setApiKey(apiKey);
                    }
                    JSONObject configObject = metaData.getJSONObject("config");
                    AppConfigFetcher.saveCustomerType(preferences, configObject);
                    Log.i("MOBIHELP", "Registered Sucessfully");
                } else if (statusCode == 40) {
                    Log.e("MOBIHELP", "Failed to register - " + metaData.getString("status"));
                } else {
                    Log.e("MOBIHELP", "Failed to register - " + metaData.getString("status"));
                }
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        return statusCode;
    }

	private static void saveAppConfig(ConfigStore preferences, AppCredentials config) {
		// Breadcrumb and debug log sizes are fixed at 50 and 400 whatever credentials are given.
		preferences.setString("CONFIG_APP_ID", config.getAppId())
				.setString("CONFIG_APP_SECRET", config.getAppSecret())
				.setString("CONFIG_DOMAIN", config.getDomain())
				.setInt("CONFIG_BREADCRUMB_SIZE", 50)
				.setInt("CONFIG_DEBUG_LOG_SIZE", 400);
	}

	/**
	 * Status 0 gives true. Status 40 clears the device id and sends the request again, built anew
	 * with a new device id, up to two retries per instance count; the retry's result is returned.
	 * register() resets that count and registerUser() does not.
	 */
	private boolean sendWithRetry(IssueReport request) {
		ApiResponse response = ApiClient.INSTANCE.post(request);
		int retVal = handleRegisterResponse(response);
		if(retVal==0){
			return true;
		}else if(retVal==40 
				&& retryCount<2){
			// status 40: drop the device id and try again with a new one
			retryCount++;
			preferences.clearDeviceId();
			// user set by registerUser picks the user request; null, as set by register, picks the
			// device-only request.
			return sendWithRetry(user != null ? buildUserRequest(user[0], user[1]) : buildDeviceRequest());
		}else{
			Log.e("MOBIHELP","Failed to register");
			return false;
		}
	}

	private IssueReport buildUserRequest(String name, String email) {
		// Starts from the device request so every device field is sent too, then sets the
		// register_user path through setSubject.
		IssueReport userRequest = buildDeviceRequest();
		userRequest.setSubject("mobihelp/devices/register_user?format=json&pt=android&sv=1.2.1");
		
		String defaultName = "MobihelpUser";
		// A null name falls back to the localized anonymous name, or to a fixed default when there
		// is no context; a null email is sent as empty.
		if (context != null) {
			defaultName = context.getResources().getString(StringResources.mobihelp_default_anon_user_name);
		}
		userRequest.addCustomField("user[name]", name != null ? name : defaultName);
		userRequest.addCustomField("user[email]", email == null ? "" : email);
		userRequest.addCustomField("user[external_id]",  preferences.getDeviceId() );
		return userRequest;
	}
	
	private IssueReport buildDeviceRequest() {
		IssueReport deviceRequest = new IssueReport("mobihelp/devices/register?format=json&pt=android&sv=1.2.1");
		deviceRequest.setStateInactive();
		deviceRequest.addCustomField("device_info[device_uuid]", preferences.getDeviceId());
		deviceRequest.addCustomField("device_info[make]", Build.MANUFACTURER);
		deviceRequest.addCustomField("device_info[model]", Build.MODEL);
		deviceRequest.addCustomField("device_info[platform]", "ANDROID");
		deviceRequest.addCustomField("device_info[os_ver]", Build.VERSION.RELEASE);
		deviceRequest.addCustomField("device_info[app_ver]", DeviceUtils.getAppVersion(context));
		String gcmId = preferences.getString("CONFIG_GCM_ID");
		deviceRequest.addCustomField("device_info[gcm_id]", gcmId);
		return deviceRequest;
	}

	public void register() {
		retryCount = 0;
		// Clearing user makes any retry rebuild the device-only request.
		user = null;
		IssueReport request = buildDeviceRequest();
		sendWithRetry(request);
	}

	//returns true if the stored registration matches the given config
	public boolean applyConfig(AppCredentials appConfig) {
		// Before registration the credentials are just saved, and false tells the caller to
		// register.
		if (preferences.getBooleanValue("CONFIG_REGISTERED") == false) {
			saveAppConfig(preferences, appConfig);
			return false;
		}
		
		boolean secretCodeChanged = !preferences.getAppSecret().equals(appConfig.getAppSecret());
		boolean appIdChanged = !preferences.getAppId().equals(appConfig.getAppId());
		boolean domainChanged = !preferences.getDomain().equals(appConfig.getDomain());
		// Example: same app id and domain but a new secret returns false after saving the new
		// secret, without clearing data; a changed app id or domain also wipes local data first.
		boolean configreusable = !(appIdChanged || domainChanged) && !secretCodeChanged;
		if (configreusable) {
			return true;
		}
		
		if (appIdChanged || domainChanged) {
			DeviceUtils.clearData(context, preferences);
		}
		
		saveAppConfig(preferences, appConfig);
		return false;
	}

	public boolean registerUser(String name, String email) {
		// Kept so a retry after status 40 can rebuild the user request; retryCount is not reset
		// here.
		user = new String[]{name, email};
		IssueReport request = buildUserRequest(name, email);
		return sendWithRetry(request);
	}

	public boolean hasApiKey() {
		return !preferences.getApiKey().isEmpty();
	}

	
	
}
