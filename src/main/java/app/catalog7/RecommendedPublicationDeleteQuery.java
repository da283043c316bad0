/*
 * Supplies a reusable statement that clears every row of publications_recommended and leaves the
 * publications table untouched.
 */
package app.catalog7;


public final class RecommendedPublicationDeleteQuery extends androidx.room.SharedSQLiteStatement {
    public RecommendedPublicationDeleteQuery(androidx.room.RoomDatabase db) {
      super(db);
    }

    @Override
    protected final String createQuery() {
      return "DELETE FROM publications_recommended";
    }
  }
