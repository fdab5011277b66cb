package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help desk's address (scheme and host, no trailing slash), the app id and the app key. The
 * app key is the app secret. Every key of the extras (for example PREFETCH_SOLUTIONS or AUTOREPLY)
 * is stored as a setting.
 */
public class AppCredentials extends ServiceRequest {

    private String domain;
    private String appId;
    private String appKey;
    private JSONObject extras = new JSONObject();

    public AppCredentials(String domain, String appId, String appKey) {
        this.domain = domain;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appKey;
    }

    /**
     * The live object, so callers add extras by putting into it.
     */
    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(extras.toString());
    }

    public static final Parcelable.Creator<AppCredentials> CREATOR = new Parcelable.Creator<AppCredentials>() {
        @Override
        public AppCredentials createFromParcel(Parcel in) {
            AppCredentials credentials = new AppCredentials(in.readString(), in.readString(), in.readString());
            try {
                credentials.extras = new JSONObject(in.readString());
            } catch (JSONException e) {
                // written by writeToParcel, so always an object
            }
            return credentials;
        }

        @Override
        public AppCredentials[] newArray(int size) {
            return new AppCredentials[size];
        }
    };
}
