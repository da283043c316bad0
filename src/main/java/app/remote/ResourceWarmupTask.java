package app.remote;

import functional.Action;

/**
 * Reading a static field triggers class initialization only once, so repeated runs do nothing
 * more.
 */
public final class ResourceWarmupTask implements Action {
    @Override
    public final void run() {
        // Reading the field makes sure ProxyHostResolver is initialized
        byte[] key = ProxyHostResolver.rawBytes;
    }
}
