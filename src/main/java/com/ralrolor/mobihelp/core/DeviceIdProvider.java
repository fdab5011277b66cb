/*
 * Derives a device identifier from the platform ANDROID_ID setting, parsing it into a UUID and
 * returning its string form.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdProvider {

    private Context context = null;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String deviceId = null;

        deviceId = null;
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uuid;
            try {
                // If parsing throws, for example on a null or malformed value, a fresh random UUID
                // is used, so the result can differ between calls.
                uuid = UuidUtils.parse(androidId);
            } catch (Exception e) {
                // androidId is null or bad value
                uuid = UUID.randomUUID();
            }
            deviceId = uuid.toString();
        }

        return deviceId;
    }
}
