package app.accountsync;

import app.session.ServiceSession;

import com.evsanor.pressreader.android.core.Service;

public interface ServiceSessionFactory {
    /**
     * Opens a session for the given service; the string argument is passed as given.
     */
    ServiceSession openSession(Service service, String str);
}
