/*
 * Holds the ConnectivityManager given at construction in a public final field.
 */
package network;

import android.net.ConnectivityManager;

public final class NetworkState {

    public final ConnectivityManager connectivityManager;

    public NetworkState(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
