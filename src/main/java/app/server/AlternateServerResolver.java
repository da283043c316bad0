package app.server;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.hc.R;
import servers.ServerResolver;

/**
 * The server resolver used when the alternate-servers flag is on: the base URLs come from the
 * api_servers setting, tried in order; a failed request moves on to the next one.
 */
public final class AlternateServerResolver implements ServerResolver {
    private final String[] servers;
    private int current;

    public AlternateServerResolver() {
        servers = AppContainer.instance().getContext().getResources().getStringArray(R.array.api_servers);
    }

    @Override
    public synchronized String resolveUrl(String path) {
        String base = servers.length == 0 ? "" : servers[current];
        if (path == null || path.isEmpty()) {
            return base;
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    @Override
    public synchronized boolean switchServer() {
        if (current + 1 >= servers.length) {
            return false;
        }
        current++;
        return true;
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
