/*
 * Reads the extras of a delivered intent and looks inside a nested "aps" bundle when one is
 * present. It then calls sync(true) on the app component's IxnoTor when "content-available" reads
 * as 1. If that key is absent, the "do-get-messages-only" key is checked the same way.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import logging.AppLog;

import component.AppComponent;

@Deprecated
public class DQSyncIntentService extends IntentService {
    private static final String TAG = "DQSyncIntentService";

    public DQSyncIntentService() {
        super(TAG);
        AppLog.info(TAG, "created");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        AppLog.info(TAG, "onHandleIntent bundle: " + intent);
        Bundle data = (intent != null) ? intent.getExtras() : null;
        if ((data != null) && (data.containsKey("aps"))) {
            data = data.getBundle("aps");
        }
        try {
            Object value = null;
            if ((data != null) && (!data.isEmpty())) {
                if (data.containsKey("content-available")) {
                    value = data.get("content-available");
                } else if (data.containsKey("do-get-messages-only")) {
                    value = data.get("do-get-messages-only");
                }
                // Comparing through toString lets an integer 1 and a string "1" both start the
                // sync. Any other value, a missing key or an empty bundle does nothing, and any
                // exception is logged rather than rethrown.
                if ((value != null) && ("1".equals(value.toString()))) {
                    AppComponent.getInstance().getIxnoTor().sync(true);
                }
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        }
    }
}
