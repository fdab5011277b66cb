/*
 * Registers the device through DeviceRegistrar after confirming a connection; with no network,
 * NoNetworkException propagates to MobihelpService, which catches it.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;

import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.runner.DeviceRegistrar;

public class SyncAccountAction extends BaseAction {


    public void prepare() {}

    @Override
    public void execute(Intent broadcastIntent) throws NoNetworkException {
        this.ensureNetwork();
        new DeviceRegistrar(getContext(), getSettings()).register();
    }
}
