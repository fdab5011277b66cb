/*
 * Stores the data carried by a SaveDataRequest in ConversationSender, then calls
 * DeviceUtils.sumFirstColumn with that store and the settings.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;

import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.service.request.SaveDataRequest;

public class SaveDataAction extends BaseAction {

    @Override
    public void prepare() {
        
    }

    @Override
    public void execute(Intent broadcastIntent) {
        ConversationSender database = new ConversationSender(getContext());
        SaveDataRequest saveRequest = (SaveDataRequest) getRequest();
        database.saveData(saveRequest.getData());

        // Called after saveData, so it works on the store with the new data already written.
        DeviceUtils.sumFirstColumn(database, getSettings());
    }
}
