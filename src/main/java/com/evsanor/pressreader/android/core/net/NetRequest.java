package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

/** A call of the service's JSON web API; the same request as ApiRequest under the name the feed sources use. */
public class NetRequest extends ApiRequest {
    /** Whether the caller accepts a stored answer; the request itself always asks the server. */
    public boolean cacheable;

    public NetRequest(Service service, String path) {
        super(service, path);
    }
}
