/*
 * Supplies a reusable statement that removes every row of recently_read, with no filter and no
 * arguments.
 */
package app.catalog7;


public final class NorviRenDeleteQuery extends androidx.room.SharedSQLiteStatement {
    public NorviRenDeleteQuery(androidx.room.RoomDatabase db) {
      super(db);
    }

    @Override
    protected final String createQuery() {
      return "DELETE FROM recently_read";
    }
  }
