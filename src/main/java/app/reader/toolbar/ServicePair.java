/*
 * Holds two Service references, first and second, in final fields set once by the constructor.
 */
package app.reader.toolbar;

import com.evsanor.pressreader.android.core.Service;

public final class ServicePair {

    public final Service first;

    public final Service second;

    public ServicePair(Service service, Service service2) {
        this.first = service;
        this.second = service2;
    }
}
