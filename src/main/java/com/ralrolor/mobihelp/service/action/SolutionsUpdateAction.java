/*
 * Refreshes the locally cached solution articles. prepare creates the SolutionsCache. execute
 * checks the network, decides from the last sync time whether an update is due, and fetches
 * articles changed since that time. The cache is rebuilt when the server returns a category array.
 * A local SolutionsUpdatedAction broadcast is sent in every case, even when the network check
 * throws.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.data.SolutionsCache;
import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.request.SolutionsUpdateRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolutionsUpdateAction extends BaseAction {

    /**
     * Set in prepare and used by fetchSolutions, so prepare has to run before execute.
     */
    private SolutionsCache solutionsCache;

    private boolean isUpdateDue(SolutionsUpdateRequest req) {
        boolean isUpdateDue = false;
		Time lastSyncedTime = getSettings().getSolutionLastUpdatedTime();

        // 5 minutes when forced, otherwise 7 days
        Long duration = req.isForced() ? 300000L : 604800000L;
        // With no previous sync an update is due whether or not the request is forced.
        if (lastSyncedTime == null) {
            isUpdateDue = true;
        } else {
            Time now = new Time();
            now.setToNow();
            // Example: a non-forced request two days after the last sync gives 172800000 ms, which
            // is below 604800000, so no update runs.
            isUpdateDue = now.toMillis(true) - lastSyncedTime.toMillis(true) > duration;
        }
        return isUpdateDue;
    }

    private void markSynced() {
        getSettings().setSolutionLastUpdatedNow();
    }

    private boolean fetchSolutions() {
        try {
            String url = "mobihelp/solutions/articles?format=json&pt=android&sv=1.2.1";
            IssueReport report = new IssueReport(url);
            report.setStateInactive();
            Time since =  getSettings().getSolutionLastUpdatedTime();
            // The first fetch omits updated_since; later fetches send the last sync time formatted
            // as RFC 3339.
            if (since != null) {
                report.addCustomField("updated_since", since.format3339(false));
            }

            ApiClient client = ApiClient.INSTANCE;
            ApiResponse response = client.get(report);
            response.parse();

            if (response.isSuccessful()) {
                getSettings().setAccountSuspended(false);
                if ( response.isJsonArray() ) {
                    // The cache is cleared only once an array arrives, so a failed or no-update
                    // response leaves the old articles in place.
                    solutionsCache.clear();
                    JSONArray categories = response.getJsonArray();
                    for (int i = 0; i < categories.length(); i++) {
                        // Each element must wrap its data in a folder object. A missing key throws
                        // JSONException, which is logged, and the method returns false before
                        // markSynced.
                        JSONObject category = categories.getJSONObject(i).getJSONObject("folder");
                        solutionsCache.saveFolder(category.getString("name"), category.getJSONArray("published_articles"));
                    }
                    markSynced();
                    return true;
                } else if ( response.isJsonObject() ) {
                    JSONObject object = response.getJsonObject();
                    // A no_update reply counts as success and leaves the cache untouched.
                    if ( object.has("no_update") && object.getBoolean("no_update") ) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        return false;
    }

    public void prepare() {
        solutionsCache = new SolutionsCache(getContext());
    }

	
	@Override
    public void execute(Intent broadcastIntent) throws NoNetworkException {
        try{
            this.ensureNetwork();
            boolean updateNeeded = isUpdateDue((SolutionsUpdateRequest) getRequest());
            if ( updateNeeded ) {
                boolean updateSuccessful = fetchSolutions();
                if (updateSuccessful) {
                    markSynced();
                    Log.d("MOBIHELP", "Updated Solutions Sucessfully");
                    trackEventSimple("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "Updated Sucessfully");
                }
            }
        } finally {
            // Placed in finally so listeners are notified whether or not an update ran and even
            // when the network check threw.
            getBroadcastManager().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"));
        }
    }
}
