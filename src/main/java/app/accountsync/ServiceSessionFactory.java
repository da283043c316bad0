/*
 * Opens a session for a given service and string, signalled as a Completable.
 */
package app.accountsync;

import io.reactivex.Completable;

import com.evsanor.pressreader.android.core.Service;

public interface ServiceSessionFactory {
    Completable openSession(Service service, String str);
}
