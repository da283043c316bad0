/*
 * Supplies a new NewspapersToCountriesTable on every get call. InstanceHolder keeps one shared
 * provider, created when that holder class is first used.
 */
package app.database;

import javax.inject.Provider;
public final class NewspapersToCountriesTableProvider implements Provider {
    @Override
    public final Object get() {
        return new NewspapersToCountriesTable();
    }

    public static final class InstanceHolder {
        public static final NewspapersToCountriesTableProvider INSTANCE = new NewspapersToCountriesTableProvider();
    }
}
