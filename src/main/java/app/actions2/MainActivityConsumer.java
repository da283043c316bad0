/*
 * Services listener that ignores the reachable-service list it is given and reattaches the
 * navigation bar of the held MainActivity on every notification.
 */
package app.actions2;

import app.access.ServiceReachabilityManager;
import com.evsanor.pressreader.android.MainActivity;

import java.util.List;

public final class MainActivityConsumer implements ServiceReachabilityManager.ServicesListener {
    public final MainActivity activity;

    public MainActivityConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void accept(List o) {
        List services = o;
        MainActivity.attachNavigationBar(this.activity);
    }
}
