package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import yx.o_2;

import java.util.concurrent.Callable;

// Inserts all items inside one database transaction
public final class PublicationCategoryInsertTask implements Callable<o_2> {
  public final PublicationCategoryDaoImpl dao;

  public final CatalogRootItemCategoryLocal[] items;

  public PublicationCategoryInsertTask(PublicationCategoryDaoImpl dao,
      CatalogRootItemCategoryLocal[] items) {
    this.dao = dao;
    this.items = items;
  }

  @Override
  public final o_2 call() {
    final androidx.room.RoomDatabase _db = dao.database;
    // j() in finally runs even if the insert throws; m() runs only after all items went through.
    _db.beginTransaction();
    try {
      dao.insertAdapter.insert(items);
      _db.setTransactionSuccessful();
      return o_2.a;
    } finally {
      _db.endTransaction();
    }
  }
}
