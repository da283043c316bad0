package app.component;

import android.content.Context;

import androidx.room.Room;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

import javax.inject.Provider;

/**
 * Builds the catalog database, kept by Room in the app's "catalog" database file, with the context
 * the provider yields. The repository module holds no state.
 */
public final class CatalogDatabaseFactory implements dagger.internal.Factory<CatalogDatabase> {
    public final Object module;
    public final Provider<?> contextProvider;

    public CatalogDatabaseFactory(Object module, Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CatalogDatabase get() {
        Context context = (Context) contextProvider.get();
        return Room.databaseBuilder(context, CatalogDatabase.class, "catalog").build();
    }
}
