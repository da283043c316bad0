/*
 * Runs sync requests on the IntentService worker thread. It takes the intent's extras and, when
 * they contain a nested "aps" bundle, reads that bundle instead. If a content-available or
 * do-get-messages-only flag equals "1", it calls sync(true) on the sync controller. Any exception
 * is logged and not rethrown.
 */
package com.evsanor.pressreader.android.ixnotor;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.reader.client.android.core.logging.Logger;
import app.reader.client.android.locator.ServiceLocator;

public class DQSyncIntentService extends IntentService
{
    public DQSyncIntentService()
    {
        super("DQSyncIntentService");
        Logger.INSTANCE.debug("DQSyncIntentService", "created", new Object[0]);
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        Logger.INSTANCE.debug("DQSyncIntentService", "onHandleIntent bundle: " + intent, new Object[0]);
        Bundle extras = null;
        if (intent != null)
        {
            extras = intent.getExtras();
        }
        // Push payloads may carry their data nested under "aps"
        Bundle payload = extras;
        if (extras != null)
        {
            payload = extras;
            if (extras.containsKey("aps"))
            {
                // Bundle.getBundle returns null when "aps" holds a value that is not a Bundle, and
                // the null check below then skips the sync.
                payload = extras.getBundle("aps");
            }
        }
        try
        {
            if ((payload != null) && (!payload.isEmpty()))
            {
                Object flag = null;
                // "content-available" wins. "do-get-messages-only" is read only when the first key
                // is absent, even if the first key's value is not "1".
                if (payload.containsKey("content-available"))
                {
                    flag = payload.get("content-available");
                }
                else if (payload.containsKey("do-get-messages-only"))
                {
                    flag = payload.get("do-get-messages-only");
                }
                // Comparing through toString lets both an integer 1 and the string "1" trigger the
                // sync. Values like 0, "true" or "01" do not.
                if ((flag != null) && ("1".equals(flag.toString())))
                {
                    ServiceLocator.INSTANCE.getSyncController().sync(true);
                }
            }
        } catch (Exception exception) {
            Logger.INSTANCE.error("DQSyncIntentService", exception);
        }
    }
}
