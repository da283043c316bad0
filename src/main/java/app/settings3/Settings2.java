/*
 * Mutable holder with a single enabled flag, false by default.
 */
package app.settings3;

public final class Settings2 {
    public boolean enabled;
}
