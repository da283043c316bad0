package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

/** A call of the service's JSON web API; the same request as ApiRequest under the name its callers use. */
public class ServiceRequest extends ApiRequest {
    public ServiceRequest(Service service, String path) {
        super(service, path);
    }

    public ServiceRequest(Service service, String baseUrl, String path) {
        super(service, baseUrl, path);
    }
}
