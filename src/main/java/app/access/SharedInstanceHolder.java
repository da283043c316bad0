/*
 * Single process-wide BaseHolder instance, reached through INSTANCE.
 */
package app.access;

import holders.BaseHolder;

public final class SharedInstanceHolder extends BaseHolder {
    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
