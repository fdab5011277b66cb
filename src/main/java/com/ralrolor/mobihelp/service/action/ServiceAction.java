/*
 * Contract for actions run by MobihelpService: prepare is called first, then execute.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;

import com.ralrolor.mobihelp.service.NoNetworkException;

public interface ServiceAction {

    public void prepare();

    public void execute(Intent broadcastIntent) throws NoNetworkException;
}
