/*
 * Builds one AccountDevice from the attributes of each XML element this listener is registered on
 * and appends it to the list given at construction, so the list collects devices in document
 * order.
 */
package app.auth;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class DeviceListStartListener implements StartElementListener
{
    public final List devices;

    public DeviceListStartListener(ArrayList devices)
    {
        this.devices = devices;
    }

    @Override
    public final void start(Attributes attributes)
    {
        String activationNumber = attributes.getValue("activation-number");
        String clientNumber = attributes.getValue("client-number");
        String clientName = attributes.getValue("client-name");
        // Both timestamps go through Integer.parseInt, so a missing attribute or a value outside
        // the int range throws NumberFormatException and no device is added.
        long lastActiveAt = Integer.parseInt(attributes.getValue("last-active-at"));
        AccountDevice accountDevice = new AccountDevice(lastActiveAt, Integer.parseInt(attributes.getValue("created-at")), activationNumber, clientNumber, clientName);
        this.devices.add(accountDevice);
    }
}
