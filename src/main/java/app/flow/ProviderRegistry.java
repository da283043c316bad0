/*
 * Keeps one shared static map of named providers; getRadioProvider casts the "radio" entry and
 * returns null if it is absent.
 */
package app.flow;

import java.util.LinkedHashMap;

public final class ProviderRegistry {
    public static final LinkedHashMap providers = new LinkedHashMap();

    public static RadioProvider getRadioProvider() {
        return (RadioProvider) providers.get("radio");
    }
}
