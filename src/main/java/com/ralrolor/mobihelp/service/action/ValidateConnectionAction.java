/*
 * Fetches the app configuration through AppConfigFetcher after confirming a connection; with no
 * network, NoNetworkException propagates to MobihelpService, which catches it.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;

import com.ralrolor.mobihelp.service.NoNetworkException;
import com.ralrolor.mobihelp.service.runner.AppConfigFetcher;

public class ValidateConnectionAction extends BaseAction {

    public void prepare() {}

    @Override
    public void execute(Intent broadcastIntent) throws NoNetworkException {
        this.ensureNetwork();
        new AppConfigFetcher(getContext(), getSettings()).fetchConfig();
    }
}
