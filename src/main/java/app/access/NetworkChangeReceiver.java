/*
 * Broadcast receiver that re-checks connectivity on every intent it receives and pushes the result
 * into NetworkUtils.connectionState.
 */
package app.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        NetworkUtils.connectionState.onNext(NetworkUtils.checkNetworkState());
    }
}
