/*
 * Deletes the favourite row whose cid matches the held id, using the DAO's shared delete statement
 * inside a transaction, and returns Unit. The statement is acquired and bound before the
 * transaction starts, and it is released in the outer finally after the transaction ends.
 */
package app.catalog7;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteFavoriteCallable implements Callable {
    public final PublicationDaoImpl dao;
    public final String cid;

    @Override
    public Object call() {
        PublicationDaoImpl dao = this.dao;
        SharedSQLiteStatement favoriteDeleteStatement = dao.favoriteDeleteStatement;
        RoomDatabase database = dao.database;
        SupportSQLiteStatement acquire = favoriteDeleteStatement.acquire();
        String cid = this.cid;
        // A null cid binds SQL NULL, and since cid = NULL is never true in SQL, that deletes no
        // rows.
        if (cid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, cid);
        }
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                // Only this mark lets endTransaction commit; an exception from the delete skips it
                // and the delete is rolled back.
                database.setTransactionSuccessful();
                Unit unit = Unit.INSTANCE;
                return unit;
            } finally {
                database.endTransaction();
            }
        } finally {
            favoriteDeleteStatement.release(acquire);
        }
    }

    public DeleteFavoriteCallable(PublicationDaoImpl dao, String cid) {
        this.dao = dao;
        this.cid = cid;
    }
}
