/*
 * Writes recommendation entries as cid and order pairs. An entry that clashes with an existing row
 * on a key replaces it.
 */
package app.catalog7;

import app.publication.RecommendedPublicationEntity;

public final class RecommendedPublicationInsertAdapter extends androidx.room.EntityInsertionAdapter {
  public RecommendedPublicationInsertAdapter(androidx.room.RoomDatabase db) {
    super(db);
  }

  // SQL run for every inserted entity
  @Override
  protected final String createQuery() {
    return "INSERT OR REPLACE INTO `publications_recommended` (`cid`,`order`) VALUES (?,?)";
  }

  // Binds the entity's columns to the insert statement
  @Override
  protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
    RecommendedPublicationEntity entity = (RecommendedPublicationEntity) item;
    if (entity.cid == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.cid);
    }
    // order is bound with no null branch, so it always stores a number. It drives the ascending
    // sort in observeRecommendedPublications: stored orders 2, 0, 1 come back as 0, 1, 2.
    statement.bindLong(2, entity.order);
  }
}
