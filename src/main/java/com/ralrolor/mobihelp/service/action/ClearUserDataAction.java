/*
 * Handles a ClearUserDataRequest by passing the context and settings to DeviceUtils.resetAll and
 * logging; it needs no preparation or network check.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.core.DeviceUtils;

public class ClearUserDataAction extends BaseAction {

    @Override
    public void prepare() {
    }

    @Override
    public void execute(Intent broadcastIntent) {
        DeviceUtils.resetAll(getContext(), getSettings());
        Log.d("MOBIHELP", "Cleared User Data");
    }
}
