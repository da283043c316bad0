/*
 * Implements the category DAO on Room. insert runs a PublicationCategoryInsertTask as a suspending
 * write. getByCategoryTypes builds an IN query sized to its arguments and returns a Flow that runs
 * PublicationCategoryQueryTask again when publication_category changes.
 */
package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public final class PublicationCategoryDaoImpl implements PublicationCategoryDao {
  public final androidx.room.RoomDatabase database;

  public final PublicationCategoryInsertAdapter insertAdapter;

  public PublicationCategoryDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new PublicationCategoryInsertAdapter(database);
    new PublicationCategoryDeleteQuery(database);
  }

  @Override
  public final Object insert(CatalogRootItemCategoryLocal[] items,
      kotlin.coroutines.Continuation continuation) {
    return androidx.room.CoroutinesRoom.execute(database, true, new PublicationCategoryInsertTask(this, items), continuation);
  }

  @Override
  public final Flow<List<CatalogRootItemCategoryLocal>> getByCategoryTypes(String... types) {
    // For types {"a", "b"} the SQL becomes "... categoryType in (?,?) ORDER BY displayName ASC",
    // with "a" bound at position 1 and "b" at position 2. With no types the list is empty, SQLite
    // matches no rows and the Flow yields an empty list.
    StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM publication_category WHERE categoryType in (");
    final int _inputSize = types.length;
    // one "?" placeholder per requested type
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY displayName ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : types) {
      // A null type binds NULL, which never equals any categoryType, so it adds no rows to the
      // result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"publication_category"}, new PublicationCategoryQueryTask(this, _statement));
  }
}
