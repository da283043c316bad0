package app.catalog7;

import app.publication.Category;
import java.util.List;
import l10.k0_2;
import app.remote.h1_2;

/**
 * Observes and inserts recently_read rows as Category entities.
 */
public final class NorviRenDaoImpl implements PublicationObserver {
  public final m5.a0_2 database;

  public final NorviRenInsertAdapter insertAdapter;

  public NorviRenDaoImpl(m5.a0_2 database) {
    this.database = database;
    this.insertAdapter = new NorviRenInsertAdapter(database);
    new NorviRenDeleteQuery(database);
  }

  @Override
  public final Object insert(Category[] items, dy.d_2 continuation) {
    return h1_2.f(database, new NorviRenInsertTask(this, items),
            continuation);
  }

  @Override
  public final k0_2<List<Category>> observeAll() {
    String _sql = "SELECT * FROM recently_read";
    // The query has no placeholders, so the argument count is 0.
    m5.f0_2 _statement = m5.f0_2.c(0, _sql);
    // Names recently_read, the only table this query reads.
    return h1_2.e(this.database, false, new String[]{"recently_read"}, new NorviRenQueryTask(this, _statement));
  }
}
