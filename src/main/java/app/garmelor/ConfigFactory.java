package app.garmelor;

import app.access.DatabaseHelper;
import app.database.ArchiveDao;
import app.di4.EnabledFlag;

/** The books archive DAO over the app's database helper (the books session module's local store). */
public final class ConfigFactory implements dagger.internal.Factory<ArchiveDao> {
    public final EnabledFlag module;
    public final javax.inject.Provider<?> databaseHelperProvider;

    public ConfigFactory(EnabledFlag module, javax.inject.Provider<?> databaseHelperProvider) {
        this.module = module;
        this.databaseHelperProvider = databaseHelperProvider;
    }

    @Override
    public ArchiveDao get() {
        return new ArchiveDao((DatabaseHelper) databaseHelperProvider.get());
    }
}
