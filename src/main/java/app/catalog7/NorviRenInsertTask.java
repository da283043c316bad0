/*
 * Wraps a batch of Category items as a Callable that NorviRenDaoImpl.insert hands to Room, writing
 * them through the DAO's insert adapter.
 */
package app.catalog7;

import app.publication.Category;
import kotlin.Unit;
import java.util.concurrent.Callable;

// Inserts all items inside one database transaction
public final class NorviRenInsertTask implements Callable<Unit> {
    public final NorviRenDaoImpl dao;

    public final Category[] items;

    public NorviRenInsertTask(NorviRenDaoImpl dao, Category[] items) {
      this.dao = dao;
      this.items = items;
    }

    @Override
    public final Unit call() {
      final androidx.room.RoomDatabase _db = dao.database;
      _db.beginTransaction();
      try {
        dao.insertAdapter.insert(items);
        // Reached only after every item is written. If one insert throws, this is skipped and
        // endTransaction in finally rolls back the whole batch.
        _db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        _db.endTransaction();
      }
    }
  }
