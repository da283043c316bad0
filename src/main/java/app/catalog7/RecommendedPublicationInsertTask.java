/*
 * Wraps a batch of recommendation entries as a Callable that RecommendedPublicationDaoImpl.insert
 * hands to Room, writing them through the DAO's insert adapter.
 */
package app.catalog7;

import app.publication.RecommendedPublicationEntity;
import kotlin.Unit;
import java.util.concurrent.Callable;

// Inserts all items inside one database transaction
public final class RecommendedPublicationInsertTask implements Callable<Unit> {
  public final RecommendedPublicationDaoImpl dao;

  public final RecommendedPublicationEntity[] items;

  public RecommendedPublicationInsertTask(RecommendedPublicationDaoImpl dao,
      RecommendedPublicationEntity[] items) {
    this.dao = dao;
    this.items = items;
  }

  @Override
  public final Unit call() {
    final androidx.room.RoomDatabase _db = dao.database;
    _db.beginTransaction();
    try {
      dao.insertAdapter.insert(items);
      // Reached only after the whole batch is written. On an exception it is skipped, and
      // endTransaction rolls back every row of the batch.
      _db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      _db.endTransaction();
    }
  }
}
