/*
 * Reads the AccountDevice list stored under the "devices" key with the class-typed
 * getParcelableArrayList overload, returning null when no such entry exists.
 */
package devicemanagement;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

public final class DeviceBundles {
    public static ArrayList<AccountDevice> getDevices(Bundle bundle) {
        ArrayList<AccountDevice> parcelableArrayList = bundle.getParcelableArrayList("devices", AccountDevice.class);
        return parcelableArrayList;
    }
}
