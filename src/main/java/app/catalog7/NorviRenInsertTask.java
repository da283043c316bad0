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
      final m5.a0_2 _db = dao.database;
      // The finally block runs j() even when the insert throws; m() is reached only after every
      // item went through.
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
