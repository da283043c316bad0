/*
 * Wraps a batch of categories as a Callable that PublicationCategoryDaoImpl.insert hands to Room,
 * writing them through the DAO's insert adapter.
 */
package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import kotlin.Unit;
import java.util.concurrent.Callable;

// Inserts all items inside one database transaction
public final class PublicationCategoryInsertTask implements Callable<Unit> {
  public final PublicationCategoryDaoImpl dao;

  public final CatalogRootItemCategoryLocal[] items;

  public PublicationCategoryInsertTask(PublicationCategoryDaoImpl dao,
      CatalogRootItemCategoryLocal[] items) {
    this.dao = dao;
    this.items = items;
  }

  @Override
  public final Unit call() {
    final androidx.room.RoomDatabase _db = dao.database;
    _db.beginTransaction();
    try {
      dao.insertAdapter.insert(items);
      // Reached only when every item was written. An exception skips it, and endTransaction then
      // rolls back the whole batch.
      _db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      _db.endTransaction();
    }
  }
}
