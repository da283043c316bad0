/*
 * Gives coroutine access to the recently_read table. insert passes the items to a
 * NorviRenInsertTask that Room runs as a suspending write. observeAll returns a Flow that runs
 * NorviRenQueryTask again whenever recently_read changes.
 */
package app.catalog7;

import app.publication.Category;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public final class NorviRenDaoImpl implements PublicationObserver {
  public final androidx.room.RoomDatabase database;

  /**
   * Read by NorviRenInsertTask through this object to write each item of a batch.
   */
  public final NorviRenInsertAdapter insertAdapter;

  public NorviRenDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new NorviRenInsertAdapter(database);
    new NorviRenDeleteQuery(database);
  }

  @Override
  public final Object insert(Category[] items, kotlin.coroutines.Continuation continuation) {
    return androidx.room.CoroutinesRoom.execute(database, true, new NorviRenInsertTask(this, items), continuation);
  }

  @Override
  public final Flow<List<Category>> observeAll() {
    // The query has no bind arguments, so the pooled statement is acquired with zero slots.
    String _sql = "SELECT * FROM recently_read";
    androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"recently_read"}, new NorviRenQueryTask(this, _statement));
  }
}
