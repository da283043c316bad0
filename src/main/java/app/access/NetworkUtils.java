/*
 * Static connectivity helpers built on ConnectivityManager and WifiManager, plus a MAC address
 * parser. checkNetworkState is the core check. It returns false under forceOffline. Otherwise it
 * reads the active network, stores it in lastNetworkInfo, and pushes a fresh result into
 * connectionState when the state differs from the last one seen. isConnected and
 * isCellularAvailable build on it, and fetchRequest observes connectionState on the main thread.
 * The context and connectionState fields are read without null checks, so both must be assigned
 * first.
 */
package app.access;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.math.BigInteger;

import app.di4.AppContainer;

public final class NetworkUtils
{
    /**
     * Last active network seen by checkNetworkState. It stays null until the first non-null read,
     * and that first read never counts as a change.
     */
    public static NetworkInfo lastNetworkInfo;
    public static io.reactivex.subjects.Subject<Boolean> connectionState;

    // When set, the network is always reported as disconnected.
    public static boolean forceOffline;

    public static Context context;

    /**
     * Returns the address parsed as hex, or null for null, empty or unparsable input. A
     * 17-character value such as aa:bb:cc:dd:ee:ff only loses its colons. Other lengths are split
     * on colons and single-digit groups are zero-padded, so a:b:c:d:e:f becomes 0a0b0c0d0e0f.
     */
    public static BigInteger parseMacAddress(String macAddress)
    {
        if (!TextUtils.isEmpty(macAddress))
        {
            String newMacAddress = macAddress;

            if (macAddress.length() != 17)
            {
                String[] mac = macAddress.split(":");

                for (int i = 0; i < mac.length; i++)
                {
                    if (mac[i].length() == 1)
                    {
                        mac[i] = "0" + mac[i];
                    }
                }

                newMacAddress = TextUtils.join("", mac);
            }

            try
            {
                return new BigInteger(newMacAddress.replace(":", ""), 16);
            }
            catch (Throwable e)
            {
                logging.Logger.e(e);
            }
        }

        return null;
    }

    public static String getWifiSsid()
    {
        if (isWifiConnected())
        {
            // Uses the application context to get the WifiManager. An SSID is returned only when
            // Wi-Fi is connected and the SSID is non-empty.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wm != null)
            {
                WifiInfo wi = wm.getConnectionInfo();

                if (wi != null && !TextUtils.isEmpty(wi.getSSID()))
                {
                    return wi.getSSID();
                }
            }
        }

        return null;
    }

    public static boolean checkNetworkState()
    {
        if (forceOffline)
        {
            return false;
        }
        NetworkInfo.State internetState = NetworkInfo.State.UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            try
            {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null)
                {
                    // Only a change against an earlier stored state counts. lastNetworkInfo is
                    // assigned before the recursive call, so the nested check compares against the
                    // new state and does not recurse again unless the state changes once more.
                    boolean networkStateChanged =
                            lastNetworkInfo != null && lastNetworkInfo.getState() != networkInfo.getState();
                    lastNetworkInfo = networkInfo;
                    if (networkStateChanged)
                    {
                        connectionState.onNext(checkNetworkState());
                    }

                    internetState = networkInfo.getState();
                }
            }
            catch (SecurityException e)
            {
                // A SecurityException is logged and leaves the state UNKNOWN, so the method
                // reports disconnected.
                logging.Logger.e(e);
            }
        }

        return NetworkInfo.State.CONNECTED == internetState;
    }

    /** The name several screens call for checkNetworkState. */
    public static boolean isConnected()
    {
        return checkNetworkState();
    }

    public static boolean isWifiConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return false;
        }
        try
        {
            NetworkInfo ni = cm.getActiveNetworkInfo();

            return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected();
        }
        catch (Throwable e)
        {
            logging.Logger.e(e);
        }
        return false;
    }

    public static boolean isCellularAvailable()
    {
        // True only when the registry's isDataAccessWifi flag is set, Wi-Fi is not connected and
        // checkNetworkState still reports a connection.
        return AppContainer.instance().getServiceRegistry().isDataAccessWifi() && !isWifiConnected() && checkNetworkState();
    }

    /**
     * Errors go to LoggingErrorHandler. The returned observer is a Disposable, and callers dispose
     * it to stop receiving updates.
     */
    public static io.reactivex.internal.observers.LambdaObserver<Boolean> fetchRequest(final io.reactivex.functions.Consumer<? super Boolean> consumer)
    {
        return (io.reactivex.internal.observers.LambdaObserver<Boolean>) connectionState.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer, new callbacks.LoggingErrorHandler(0),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}
