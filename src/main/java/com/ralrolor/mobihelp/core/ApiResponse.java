package com.ralrolor.mobihelp.core;

import android.util.Log;

import com.ralrolor.mobihelp.error.InvalidAppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The body of a server answer; null when the call failed. The server answers every call with
 * HTTP 200 and JSON; a refusal is an object {"error": CODE, "message": TEXT}, where the codes
 * ACCOUNT_SUSPENDED, APP_DELETED and INVALID_APP_CREDENTIALS are ServerErrorType names. The body
 * is parsed on first use, so calling parse() first is optional.
 */
public class ApiResponse {

    private final String body;
    private boolean parsed = false;
    private Object json;

    public ApiResponse(String body) {
        this.body = body;
    }

    /**
     * A body that is not JSON leaves both JSON accessors null.
     */
    public void parse() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (hasResponse()) {
            try {
                json = new JSONTokener(body.trim()).nextValue();
            } catch (JSONException e) {
                Log.d("MOBIHELP", "Response is not JSON");
            }
        }
    }

    public boolean hasResponse() {
        return body != null && !body.trim().isEmpty();
    }

    /**
     * True when the body is a JSON object or array, refusals included.
     */
    public boolean isSuccessful() {
        return isJsonObject() || isJsonArray();
    }

    public boolean isJsonObject() {
        parse();
        return json instanceof JSONObject;
    }

    public boolean isJsonArray() {
        parse();
        return json instanceof JSONArray;
    }

    public boolean isArray() {
        return isJsonArray();
    }

    public JSONObject getJsonObject() {
        return isJsonObject() ? (JSONObject) json : null;
    }

    public JSONArray getJsonArray() {
        return isJsonArray() ? (JSONArray) json : null;
    }

    public boolean hasError() {
        return getErrorCode() != null;
    }

    private String getErrorCode() {
        JSONObject object = getJsonObject();
        return object != null ? object.optString("error", null) : null;
    }

    /**
     * A body that is not JSON (such as a web page from a wrong domain) or a refusal of the app's
     * credentials.
     */
    public boolean isInvalidConfig() {
        return (hasResponse() && !isSuccessful())
                || ServerErrorType.INVALID_APP_CREDENTIALS.name().equals(getErrorCode());
    }

    /**
     * Throws InvalidAppException when the server refused the app; a null body or any other
     * answer passes.
     */
    public void handleErrors() {
        String code = getErrorCode();
        for (ServerErrorType type : ServerErrorType.values()) {
            if (type.name().equals(code)) {
                throw new InvalidAppException(type);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(body);
    }
}
