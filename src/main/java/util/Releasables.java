package util;

import java.io.Closeable;
import java.io.IOException;

import logging.Logger;

/**
 * Closes what a view held open (the page slider's zip file) when it is released.
 */
public final class Releasables {
    private Releasables() {
    }

    /** Closes the resource if there is one; a failure to close is logged, not thrown. */
    public static void release(Closeable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (IOException e) {
            Logger.e(e);
        }
    }
}
