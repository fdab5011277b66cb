package com.ralrolor.mobihelp.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a request as broadcast by ServiceBroadcaster: code -1 is a message, 0 a success.
 * The data is kept as JSON text, because a JSONObject cannot go into an intent.
 */
public class ServiceResult implements Parcelable {

    private int code;
    private String message;
    private String data;

    public ServiceResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null when no data was set.
     */
    public JSONObject getData() {
        JSONObject value = null;
        if (data != null) {
            try {
                value = new JSONObject(data);
            } catch (JSONException e) {
                // written by setData, so always an object
            }
        }
        return value;
    }

    public void setData(JSONObject data) {
        this.data = data.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(data);
    }

    public static final Parcelable.Creator<ServiceResult> CREATOR = new Parcelable.Creator<ServiceResult>() {
        @Override
        public ServiceResult createFromParcel(Parcel in) {
            ServiceResult result = new ServiceResult();
            result.code = in.readInt();
            result.message = in.readString();
            result.data = in.readString();
            return result;
        }

        @Override
        public ServiceResult[] newArray(int size) {
            return new ServiceResult[size];
        }
    };
}
