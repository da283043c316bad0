/*
 * Writes the held favourites through the DAO's replacing insert adapter in one transaction, so
 * either every item is stored or none is, and returns Unit.
 */
package app.catalog7;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import app.publication.Favorite;
import kotlin.Unit;

public final class InsertFavoritesCallable implements Callable {
    public final PublicationDaoImpl dao;
    public final Favorite[] favorites;

    @Override
    public Object call() {
        PublicationDaoImpl dao = this.dao;
        RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            dao.favoriteInsertAdapter.insert(this.favorites);
            // Reached only if insert did not throw; otherwise endTransaction rolls the whole batch
            // back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

    public InsertFavoritesCallable(PublicationDaoImpl dao, Favorite[] favorites) {
        this.dao = dao;
        this.favorites = favorites;
    }
}
