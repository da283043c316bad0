/*
 * Holds one AppSettings reference, fixed at construction and exposed as a public final field.
 */
package app.wrapper;

import app.factories.AppSettings;

public final class ConfigHolder {
    public final AppSettings config;

    public ConfigHolder(AppSettings config) {
        this.config = config;
    }
}
