/*
 * Holds one timestamped text entry and turns it into a JSON object with "time" and "crumbText"
 * keys, for the breadcrumbs section of the debug report.
 */
package com.ralrolor.mobihelp.core;

import android.text.format.Time;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Breadcrumb {

    private Time timestamp;

    private String crumbText;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // format3339(false) writes a full date and time-of-day string; if a put fails the
            // error is only logged and the partly filled object is still returned.
            json.put("time", timestamp.format3339(false));
            json.put("crumbText", crumbText);
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Failure creating JSON from breadcrumb", e);
        }

        return json;
    }

}
