/*
 * Runs each queued request on the IntentService worker thread. It reads a ServiceRequest
 * parcelable from the intent, gets the matching action from BaseAction.create, then calls prepare
 * and execute in that order. When the service is created, stored configuration from ConfigStore is
 * copied into the shared ApiClient singleton, so actions can call the API without setting
 * credentials themselves. Every exception is caught, so one failing request does not stop the
 * worker. An invalid-app error records the account state and broadcasts a disabled-section
 * message.
 */
package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.ServerErrorType;
import com.ralrolor.mobihelp.core.ServiceBroadcaster;
import com.ralrolor.mobihelp.error.InvalidAppException;
import com.ralrolor.mobihelp.service.action.BaseAction;
import com.ralrolor.mobihelp.service.action.ServiceAction;
import com.ralrolor.mobihelp.service.request.ServiceRequest;

public class MobihelpService extends IntentService {

    private ConfigStore settings;
    private static boolean stopped = false;

    public MobihelpService() {
        super("MobihelpService");
    }

    public static void markStopped() {
        stopped = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new ConfigStore(this);
        // Credentials are copied only when an app id has been stored; otherwise the client is not
        // touched here.
        if (!settings.getAppId().isEmpty()) {
            ApiClient client = ApiClient.INSTANCE;
            client.setAppId(settings.getAppId());
            client.setAppKey(settings.getAppSecret());
            client.setBaseUrl(settings.getDomain());
            // An empty stored API key leaves the client's key unchanged instead of overwriting it
            // with an empty string.
            if (!settings.getApiKey().isEmpty()) {
                client.setApiKey(settings.getApiKey());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
        ServiceRequest request = intent.getParcelableExtra("MobihelpServiceRequest");
            if(request != null) {
                try {
                    ServiceAction action = BaseAction.create(this, intent, request, settings);
                    // create returns null when no handler is registered for the request type or
                    // when instantiation fails; such requests are skipped without any broadcast.
                    if (action != null) {
                        action.prepare();
                        action.execute(intent);
                    }
                } catch (NoNetworkException e) {
                    onRequestFailed(request);
                } catch (InvalidAppException e) {
                    if (e.getReason() == ServerErrorType.ACCOUNT_SUSPENDED) {
                        settings.setAccountSuspended(true);
                        Log.w("MOBIHELP", ServerErrorType.ACCOUNT_SUSPENDED.getMessage());
                    } else if (e.getReason() == ServerErrorType.APP_DELETED) {
                        settings.setAppDeleted(true);
                        Log.w("MOBIHELP", ServerErrorType.APP_DELETED.getMessage());
                    }else if (e.getReason() == ServerErrorType.INVALID_APP_CREDENTIALS){
                        Log.w("MOBIHELP", ServerErrorType.INVALID_APP_CREDENTIALS.getMessage());
                    }
                    // The broadcast is sent for every invalid-app reason, including credential
                    // errors and unlisted reasons, after any flag update above.
                    ServiceBroadcaster.broadcastResource(this, "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction", R.string.mobihelp_error_support_section_disabled);
                    Log.e("MOBIHELP", "Mobihelp App is invalid : ", e);
                }
            }
        } catch (Exception e) {
            Log.e("MOBIHELP", "Unhandled Exception processing Request", e);
        }
	}

    private void onRequestFailed(ServiceRequest request){
    }
}
