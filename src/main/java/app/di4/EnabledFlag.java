/*
 * Immutable boolean switch. The no-argument constructor sets it to true.
 */
package app.di4;

public final class EnabledFlag {
    public final boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public EnabledFlag() {
        this(true);
    }
}
