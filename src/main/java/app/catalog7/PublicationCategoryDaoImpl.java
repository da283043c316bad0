package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import java.util.List;
import l10.k0_2;
import app.remote.h1_2;

public final class PublicationCategoryDaoImpl implements PublicationCategoryDao {
  public final m5.a0_2 database;

  public final PublicationCategoryInsertAdapter insertAdapter;

  public PublicationCategoryDaoImpl(m5.a0_2 database) {
    this.database = database;
    this.insertAdapter = new PublicationCategoryInsertAdapter(database);
    new PublicationCategoryDeleteQuery(database);
  }

  @Override
  public final Object insert(CatalogRootItemCategoryLocal[] items,
      dy.d_2 continuation) {
    return h1_2.f(database, new PublicationCategoryInsertTask(this, items), continuation);
  }

  @Override
  public final k0_2<List<CatalogRootItemCategoryLocal>> getByCategoryTypes(String... types) {
    StringBuilder _stringBuilder = f3.a_2.a("SELECT * FROM publication_category WHERE categoryType in (");
    // The SQL is built on each call because the placeholder count follows types.length.
    final int _inputSize = types.length;
    // one "?" placeholder per requested type
    c20.b_2.c(_inputSize, _stringBuilder);
    _stringBuilder.append(") ORDER BY displayName ASC");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so two types give a count of 2.
    final int _argCount = 0 + _inputSize;
    final m5.f0_2 _statement = m5.f0_2.c(_argCount, _sql);
    // Bind indexes start at 1; a null type goes through i0 instead of m.
    int _argIndex = 1;
    for (String _item : types) {
      if (_item == null) {
        _statement.i0(_argIndex);
      } else {
        _statement.m(_argIndex, _item);
      }
      _argIndex++;
    }
    // Names publication_category, the only table this query reads.
    return h1_2.e(this.database, false, new String[]{"publication_category"}, new PublicationCategoryQueryTask(this, _statement));
  }
}
