package app.reader.toolbar;

import com.evsanor.pressreader.android.core.Service;

/** Posted on the app event bus when the user picks the current service. */
public final class ServiceSelected {

    public final Service service;

    public ServiceSelected(Service service) {
        this.service = service;
    }
}
