/*
 * Broadcast receiver that, for any intent it gets, re-reads the external storage state and
 * notifies the StorageUtils listeners.
 */
package app.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StorageStateReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      StorageUtils.refreshStorageState();
   }
}
