package app.catalog7;

import app.publication.Publication2;
import app.publication.RecommendedPublicationEntity;
import java.util.List;
import l10.k0_2;
import app.remote.h1_2;

public final class RecommendedPublicationDaoImpl implements RecommendedPublicationDao {
  public final m5.a0_2 database;

  public final RecommendedPublicationInsertAdapter insertAdapter;

  public RecommendedPublicationDaoImpl(m5.a0_2 database) {
    this.database = database;
    this.insertAdapter = new RecommendedPublicationInsertAdapter(database);
    new RecommendedPublicationDeleteQuery(database);
  }

  @Override
  public final Object insert(RecommendedPublicationEntity[] items,
      dy.d_2 continuation) {
    return h1_2.f(database, new RecommendedPublicationInsertTask(this, items), continuation);
  }

  @Override
  public final k0_2<List<Publication2>> observeRecommendedPublications() {
    // `order` is backquoted because ORDER is an SQL keyword. The inner join drops publications
    // that have no recommendation row.
    final String _sql = "\n"
            + "        SELECT * FROM publications\n"
            + "        INNER JOIN publications_recommended ON publications.cid = publications_recommended.cid\n"
            + "        ORDER BY publications_recommended.`order` ASC\n"
            + "    ";
    // The query has no placeholders.
    final m5.f0_2 _statement = m5.f0_2.c(0, _sql);
    // Both joined tables are listed; keep this array in step with the FROM and JOIN.
    return h1_2.e(this.database, false, new String[]{"publications","publications_recommended"}, new PublicationQueryTask(this, _statement));
  }
}
