package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

/** A call of the service's JSON web API, as the campaign and analytics-profile readers name it. */
public class BookReaderApi extends ApiRequest {
    public BookReaderApi(Service service, String path) {
        super(service, path);
    }
}
