/*
 * Clears every favourite row by running the DAO's shared delete-all statement inside a
 * transaction, then returns Unit. The statement is borrowed from the DAO and handed back in the
 * outer finally, so it is released whether the delete or the transaction fails.
 */
package app.catalog7;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteAllFavoritesCallable implements Callable {
    public final PublicationDaoImpl dao;

    @Override
    public Object call() {
        PublicationDaoImpl dao = this.dao;
        SharedSQLiteStatement favoriteDeleteAllStatement = dao.deleteAllFavoritesStatement;
        RoomDatabase database = dao.database;
        // The outer try starts only after acquire, so release runs only for a statement that was
        // actually obtained.
        SupportSQLiteStatement acquire = favoriteDeleteAllStatement.acquire();
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                // Without this mark, endTransaction rolls the delete back.
                database.setTransactionSuccessful();
                Unit unit = Unit.INSTANCE;
                return unit;
            } finally {
                database.endTransaction();
            }
        } finally {
            favoriteDeleteAllStatement.release(acquire);
        }
    }

    public DeleteAllFavoritesCallable(PublicationDaoImpl publicationDaoImpl) {
        this.dao = publicationDaoImpl;
    }
}
