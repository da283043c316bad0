/*
 * Pairs a Service with a boolean enabled flag in a holder whose two fields are final.
 */
package app.reader.toolbar;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceFlag {

    public final Service service;
    public final boolean enabled;

    public ServiceFlag(Service service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }
}
