/*
 * Base for every service action. A static table maps request class names to action classes, and
 * create builds the matching action by reflection and injects the context, intent and settings
 * before MobihelpService calls prepare and execute. Subclasses get the request back through
 * getRequest, which re-reads the parcelable from the stored intent. They report results through
 * the ServiceBroadcaster or LocalBroadcastManager helpers, and ensureNetwork lets an action abort
 * with NoNetworkException when the device is offline.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.ServiceBroadcaster;
import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.request.AppCredentials;
import com.ralrolor.mobihelp.service.request.ClearUserDataRequest;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;
import com.ralrolor.mobihelp.service.request.ResendNotesRequest;
import com.ralrolor.mobihelp.service.request.SaveDataRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;
import com.ralrolor.mobihelp.service.request.SetupRequest;
import com.ralrolor.mobihelp.service.request.SolutionsUpdateRequest;
import com.ralrolor.mobihelp.service.request.SyncRequest;
import com.ralrolor.mobihelp.service.request.TicketListRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAction implements ServiceAction {

    /**
     * Keys are fully qualified request class names and values are action Class objects. Lookup
     * uses the request's runtime class name, so a subclass of a registered request type finds no
     * handler.
     */
    private static Map handlers = new HashMap();
    private Context context = null;
    private Intent intent = null;
    private ConfigStore settings = null;

    static {
        // Each registered action class needs an accessible no-argument constructor, because create
        // instantiates it with newInstance.
        handlers.put(SetupRequest.class.getName(), TicketCreateAction.class);
        handlers.put(TicketListRequest.class.getName(), TicketSyncAction.class);
        handlers.put(AppCredentials.class.getName(), ConfigureAccountAction.class);
        handlers.put(SyncRequest.class.getName(), SyncAccountAction.class);
	  handlers.put(ConfigRequest.class.getName(), ValidateConnectionAction.class);
        handlers.put(PostNoteRequest.class.getName(), PostNoteAction.class);
     	handlers.put(SolutionsUpdateRequest.class.getName(), SolutionsUpdateAction.class);
     	handlers.put(ResendNotesRequest.class.getName(), ResendNotesAction.class);
        handlers.put(SaveDataRequest.class.getName(), SaveDataAction.class);
        handlers.put(ClearUserDataRequest.class.getName(), ClearUserDataAction.class);
    }

    public static ServiceAction create(Context ctx, Intent intent, ServiceRequest request, ConfigStore settings) {
        String name = request.getClass().getName();
        BaseAction action = null;
        if (handlers.containsKey(name)) {
            Class klass = (Class) handlers.get(name);
            try {
                // If instantiation fails, the error is logged and action stays null, so the caller
                // gets the same null as for an unregistered request.
                action = (BaseAction) klass.newInstance();
                action.setContext(ctx);
                action.setIntent(intent);
                action.setSettings(settings);
            } catch (InstantiationException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            } catch (IllegalAccessException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
        return action;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    public void setSettings(ConfigStore settings) {
        this.settings = settings;
    }

    protected void trackEvent(String name, String data) {
        ServiceBroadcaster.broadcastMessage(getContext(), name, data);
    }

    protected void trackEventWithData(String name, String status, JSONObject data) {
        ServiceBroadcaster.broadcastResult(getContext(), name, status, data);
    }

    protected void trackEventSimple(String name, String status){
       // Sends null as the data, so only the name and status are broadcast.
       trackEventWithData(name, status, null);
    }

    protected ServiceRequest getRequest() {
        ServiceRequest request = null;
        try {
            // Reads the extra under the same key MobihelpService used, so it yields the request
            // this action was created for. Any exception is logged and returns null.
            request = getIntent().getParcelableExtra("MobihelpServiceRequest");
        } catch (Exception e) {
            Log.d("MOBIHELP", "Invalid Request Received", e);
        }
        return request;
    }

    protected Context getContext() {
        return context;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }


    public ConfigStore getSettings() {
        return settings;
    }

    protected LocalBroadcastManager getBroadcastManager() {
        // Needs a context to have been set; getContext() is null until create injects one.
        return LocalBroadcastManager.getInstance(getContext().getApplicationContext());
    }

    protected void ensureNetwork() throws NoNetworkException {
        // Uses the same DeviceUtils check and flag as the connectivity receiver. Actions that let
        // the exception propagate rely on MobihelpService catching it.
        boolean isNetworkConnected = DeviceUtils.isNetworkConnected(getContext(), false);
        if (!isNetworkConnected) {
            throw new NoNetworkException();
        }
    }
}
