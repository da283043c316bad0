/*
 * At the start of each element it is registered on, copies that element's display-service-name
 * attribute into the shared holder, overwriting any earlier value; a missing attribute stores
 * null. MapTextListener reads such a holder as the display name.
 */
package app.auth;

import android.sax.StartElementListener;

import app.access.ErrorCallback;

import org.xml.sax.Attributes;

public final class DisplayNameStartListener implements StartElementListener
{
    public final ErrorCallback holder;

    public DisplayNameStartListener(ErrorCallback errorCallback)
    {
        this.holder = errorCallback;
    }

    @Override
    public final void start(Attributes attributes)
    {
        String value = attributes.getValue("display-service-name");
        this.holder.value = value;
    }
}
