/*
 * One shared Settings2 instance, created when this class loads.
 */
package app.settings3;

public final class SharedSettings {
    public static final Settings2 settings = new Settings2();
}
