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
    final m5.a0_2 _db = dao.database;
    // j() in finally runs even if the insert throws; m() runs only after all items went through.
    _db.c();
    try {
      dao.insertAdapter.f(items);
      _db.m();
      return Unit.a;
    } finally {
      _db.j();
    }
  }
}
