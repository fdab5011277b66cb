/*
 * Keeps app settings and user data as strings in a process-wide EncryptedPreferences, together
 * with a decrypted in-memory map that is loaded once so the getters never read storage. Typed
 * getters and setters convert ints, booleans, JSON and RFC 3339 times to and from strings. Every
 * setter goes through putValue, which writes storage and the map together. All instances share the
 * static store and map, which the first construction creates; clearAll rebuilds both, and
 * clearUserData drops only the user-specific keys.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Key for the suspension flag that setAccountSuspended writes and isAccountSuspended reads.
     */
    private static String accountSuspendedKey = "CONFIG_ACCOUNT_SUSPENDED";
    private static final String[] preferenceKeys = new String[]{
            "CONFIG_REGISTERED",
            "CONFIG_APP_ID",
            "CONFIG_APP_SECRET",
            "CONFIG_DOMAIN",
            "CONFIG_GCM_ID",
            "CONFIG_CUSTOMER_TYPE_FREE",
            "CONFIG_SOLUTION_CATEGORY_ID",
            "CONFIG_BREADCRUMB_SIZE",
            "CONFIG_DEBUG_LOG_SIZE",
            "FEEDBACK_TYPE",
            "APP_VERSION",
            "DO_NOT_DISTURB",
            "APP_STATUS_DELETED",
            "CONFIG_CUSTOM_DATA",
            "CONFIG_BREADCRUMBS",
            "PREFETCH_SOLUTIONS",
            "AUTOREPLY",
            "LAUNCH_COUNT_FOR_REVIEW"};
    /**
     * Keys that clearUserData deletes from both storage and the cache; app configuration such as
     * CONFIG_APP_ID is not among them, so it survives a user reset.
     */
    private static final String[] userDataKeys = new String[]{
            "CONFIG_USER_REGISTERED",
            "CONFIG_API_KEY",
            "SOLUTION_LAST_UPDATED_TIME",
            "TICKET_LAST_UPDATED_TIME",
            "CONFIG_LAST_UPDATE_TIME",
            "UNREAD_TICKET_NOTIFICATIONS",
            "CONFIG_DEVICE_ID",
            "USER_NAME",
            "USER_EMAIL",
            "CONFIG_UNREAD_COUNT",
            "CONFIG_HAS_TICKETS",
            "APP_LAUNCH_COUNT"};
    /**
     * Shared by all instances; it is null only before the first construction and briefly inside
     * clearAll.
     */
    private static EncryptedPreferences preferences;
    /**
     * Decrypted copy of the stored entries, keyed by plain key name; every getter reads from here,
     * so each write and removal must update it along with storage.
     */
    private static Map valueCache;
    private Context appContext;

    public ConfigStore(Context context) {
        // Keeps the application context, which clearAll and getDeviceId reuse later.
        appContext = context.getApplicationContext();
        // Unsynchronized fast check; initPreferences repeats it under the class lock so two
        // threads cannot both create the store.
        if (preferences == null) {
            initPreferences(context);
        }
    }

    private static synchronized void initPreferences(Context context) {
        if (preferences == null) {
            preferences = new EncryptedPreferences(context, "MobihelpPreferences");
            // Loaded once here; after that the map changes only through putValue, removeKeys and
            // clearAll.
            valueCache = preferences.getAll();
        }
    }

    /**
     * Drops each key from the cache and stages its removal in one editor, then commits
     * synchronously, so the deletions are on disk before the method returns; absent keys are
     * skipped without error.
     */
    private void removeKeys(String[] keys) {
        SharedPreferences.Editor editor = preferences.newEditor();
        for (String key : keys) {
            if (valueCache.containsKey(key)) {
                valueCache.remove(key);
            }
            if (preferences.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * A null key or value is dropped silently, as is any write while the store is null. The disk
     * write through apply is asynchronous, but the cache is updated at once, so a following
     * getString already sees the new value.
     */
    private void putValue(String key, String value) {
        if (key == null || value == null || preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.newEditor();
        if (editor != null) {
            editor.putString(key, value).apply();
        }
        valueCache.put(key, value);
    }

    /**
     * Parses the cached string; a missing key (read as empty) or non-numeric text returns
     * defaultValue, e.g. "42" gives 42 while "4x" gives the default.
     */
    public int getInt(String key, int defaultValue) {
        String val = getString(key);
        int result = defaultValue;
        if (!val.isEmpty()) {
            try {
                result = Integer.valueOf(val);
            } catch (NumberFormatException e) {
                // not a number; keep the default
            }
        }
        return result;
    }

    public ConfigStore setJson(String name, JSONObject value) {
        if (value != null) {
            setString(name, value.toString());
        }
        return this;
    }

    public ConfigStore setCustomData(JSONObject value) {
        setJson("CONFIG_CUSTOM_DATA", value);
        return this;
    }

    /**
     * Missing keys read as the empty string, never null.
     */
    public String getString(String name) {
        return getStringOrDefault(name, "");
    }

    public String getStringOrDefault(String name, String defaultValue) {
        String value = null;
        // A key that is present but mapped to null also falls back to defaultValue.
        if (valueCache.containsKey(name)) {
            value = (String) valueCache.get(name);
        }
        return ((value != null) ? value : defaultValue);
    }

    /**
     * Wipes every stored entry with a synchronous commit, then discards the shared store and cache
     * and rebuilds them, so every instance sees an empty configuration afterwards.
     */
    public void clearAll() {
        preferences.newEditor().clear().commit();
        preferences = null;
        valueCache.clear();
        initPreferences(appContext);
    }

    public void setUnreadCount(int unreadCount) {
        setInt("CONFIG_UNREAD_COUNT", unreadCount);
    }

    public void setHasTickets(boolean status) {
        setBoolean("CONFIG_HAS_TICKETS", status);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Boolean.valueOf yields true only for "true" in any letter case; any other stored text
        // reads as false.
        return (value != null) ? Boolean.valueOf(value) : defaultValue;
    }

    public ConfigStore setInt(String name, int value) {
        setString(name, Integer.toString(value));
        return this;
    }

    public ConfigStore setString(String name, String value) {
        putValue(name, value);
        return this;
    }

    public ConfigStore setBoolean(String name, boolean value) {
        setString(name, Boolean.toString(value));
        return this;
    }

    /**
     * Returns the stored id. When it is missing or empty, DeviceIdProvider is asked for one under
     * a lock on the class and the result is stored, so later calls get the same id until
     * clearDeviceId blanks it; a null id from the provider is not stored.
     */
    public String getDeviceId() {
        String deviceId = getStringOrDefault("CONFIG_DEVICE_ID", null);
        if (deviceId == null || deviceId.isEmpty()) {
            synchronized (ConfigStore.class) {
                if (deviceId == null || deviceId.isEmpty()) {
                    DeviceIdProvider provider = new DeviceIdProvider(appContext);
                    deviceId = provider.getDeviceId();
                }
            }
            setString("CONFIG_DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    public void setAppDeleted(boolean value) {
        setBoolean("APP_STATUS_DELETED", value);
    }

    /**
     * Function to get boolean values from ConfigStore. An alternative for getBoolean method in
     * ConfigStore.
     * @param key Key from which to retrieve the boolean value.
     * @return boolean value
     */
    public boolean getBooleanValue(String key) {
        return getBoolean(key, false);
    }

    /**
     * A missing key parses as "{}" and gives an empty object; stored text that is not valid JSON
     * is logged and null is returned.
     */
    public JSONObject getJson(String name) {
        JSONObject value = null;
        try {
            value = new JSONObject(getStringOrDefault(name, "{}"));
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        return value;
    }

    public void clearDeviceId() {
        // Blanking the value rather than removing the key makes the next getDeviceId fetch a new
        // id.
        setString("CONFIG_DEVICE_ID", "");
    }

    public void setAccountSuspended(boolean value) {
        setBoolean(accountSuspendedKey, value);
    }

    /**
     * Returns null when no time is stored; otherwise it parses the RFC 3339 text written by
     * setTimeToNow, and any exception parse3339 throws on malformed text propagates.
     */
    public Time getTime(String key) {
        Time value = null;
        String timeString = getString(key);
        if (!timeString.isEmpty()) {
            value = new Time();
            value.parse3339(timeString);
        }
        return value;
    }

    public String getUserEmail() {
        return getString("USER_EMAIL");
    }

    public String getUserName() {
        return getString("USER_NAME");
    }

    public void setTimeToNow(String key) {
        Time now = new Time();
        now.setToNow();
        // format3339(false) writes a full date-time string rather than a date only, which is the
        // form getTime parses.
        setString(key, now.format3339(false));
    }

    public String getDomain() {
        return getString("CONFIG_DOMAIN");
    }

    public void setUserEmail(String name) {
        setString("USER_EMAIL", name);
    }

    public String getApiKey() {
        return getString("CONFIG_API_KEY");
    }

    public void setUserName(String name) {
        setString("USER_NAME", name);
    }

    public String getAppId() {
        return getString("CONFIG_APP_ID");
    }

    public String getAppSecret() {
        return getString("CONFIG_APP_SECRET");
    }

    public JSONObject getCustomData() {
        return getJson("CONFIG_CUSTOM_DATA");
    }

    public boolean isCustomerTypeFree() {
        return getBoolean("CONFIG_CUSTOMER_TYPE_FREE", false);
    }

    public Time getSolutionLastUpdatedTime() {
        return getTime("SOLUTION_LAST_UPDATED_TIME");
    }

    public void setSolutionLastUpdatedNow() {
        setTimeToNow("SOLUTION_LAST_UPDATED_TIME");
    }

    public void setDoNotDisturb() {
        setBoolean("DO_NOT_DISTURB", true);
    }

    public boolean hasTickets() {
        return getBoolean("CONFIG_HAS_TICKETS", false);
    }

    public boolean isAppDeleted() {
        return getBoolean("APP_STATUS_DELETED", false);
    }

    public boolean isAccountSuspended() {
        return getBoolean(accountSuspendedKey, false);
    }

    public boolean isUnavailable() {
        // True when either the app-deleted flag or the account-suspended flag is set.
        return (isAppDeleted() || isAccountSuspended());
    }

    public boolean isPrefetchSolutions() {
        return getBooleanValue("PREFETCH_SOLUTIONS");
    }

    public boolean isAutoReply() {
        return getBooleanValue("AUTOREPLY");
    }

    public void clearUserData() {
        // Removes only the keys in userDataKeys, from storage and cache alike.
        removeKeys(userDataKeys);
    }
}
