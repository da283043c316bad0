/*
 * Wraps one immutable boolean that must be given at construction, since there is no default.
 */
package app.di4;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
