/*
 * Stores recommendation entries through a transactional insert task and exposes the recommended
 * publications as a Flow. The query joins publications to publications_recommended on cid and
 * sorts by the stored order. PublicationQueryTask maps each run's rows.
 */
package app.catalog7;

import app.publication.Publication2;
import app.publication.RecommendedPublicationEntity;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public final class RecommendedPublicationDaoImpl implements RecommendedPublicationDao {
  public final androidx.room.RoomDatabase database;

  public final RecommendedPublicationInsertAdapter insertAdapter;

  public RecommendedPublicationDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new RecommendedPublicationInsertAdapter(database);
    new RecommendedPublicationDeleteQuery(database);
  }

  @Override
  public final Object insert(RecommendedPublicationEntity[] items,
      kotlin.coroutines.Continuation continuation) {
    return androidx.room.CoroutinesRoom.execute(database, true, new RecommendedPublicationInsertTask(this, items), continuation);
  }

  @Override
  public final Flow<List<Publication2>> observeRecommendedPublications() {
    // The INNER JOIN drops publications with no recommendation row, and recommendations whose cid
    // has no publication. order is quoted with backticks because ORDER is an SQL keyword.
    final String _sql = "\n"
            + "        SELECT * FROM publications\n"
            + "        INNER JOIN publications_recommended ON publications.cid = publications_recommended.cid\n"
            + "        ORDER BY publications_recommended.`order` ASC\n"
            + "    ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched, so a change to either one runs the query again and emits a new
    // list.
    return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"publications", "publications_recommended"}, new PublicationQueryTask(this, _statement));
  }
}
