/*
 * Applies new app credentials from an AppCredentials request. The shared ApiClient is pointed at
 * the new domain and keys, DeviceRegistrar applies the config, and extra key-value pairs are
 * written to ConfigStore as strings. If applyConfig reports false, a SyncRequest is queued.
 * Solutions are prefetched when the settings ask for it, and a delayed service run is always
 * scheduled.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.AppCredentials;
import com.ralrolor.mobihelp.service.request.SolutionsUpdateRequest;
import com.ralrolor.mobihelp.service.request.SyncRequest;
import com.ralrolor.mobihelp.service.runner.DeviceRegistrar;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureAccountAction extends BaseAction {

    private void storeExtras(JSONObject extras) {
        ConfigStore store = getSettings();
        Iterator keys = extras.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                // Every value is stored through String.valueOf, so numbers and booleans keep their
                // text form; for example, 5 becomes "5". A key whose value cannot be read is
                // logged and skipped, and the loop continues with the rest.
                store.setString(key, String.valueOf(extras.get(key)));
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    public void prepare() {
    }

    @Override
    public void execute(Intent broadcastIntent) {

        AppCredentials request = (AppCredentials) getRequest();
        ApiClient client = ApiClient.INSTANCE;
        client.setBaseUrl(request.getDomain());
        client.setAppId(request.getAppId());
        client.setAppKey(request.getAppKey());

        DeviceRegistrar registrar = new DeviceRegistrar(getContext(), getSettings());
        boolean registered = registrar.applyConfig(request);
        if(!registered) {
            ServiceLauncher.startRequest(getContext(), new SyncRequest());
        }
        storeExtras(request.getExtras());

        DeviceUtils.applyConfig(getSettings());
        MobihelpService.markStopped();
        if (getSettings().isPrefetchSolutions()) {
            ServiceLauncher.startRequest(getContext(), new SolutionsUpdateRequest());
        }
        
        // Schedule the future ticket sync - 20 Minutes
    	DeviceUtils.scheduleServiceWithDelay(getContext(), 20*60*1000);
    }

}
