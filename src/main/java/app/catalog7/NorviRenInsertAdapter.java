/*
 * Writes Category rows into recently_read, binding four columns for each entity. A row that
 * clashes with an existing one on a key replaces it instead of failing the insert.
 */
package app.catalog7;

import app.publication.Category;

public final class NorviRenInsertAdapter extends androidx.room.EntityInsertionAdapter {
    public NorviRenInsertAdapter(androidx.room.RoomDatabase db) {
      super(db);
    }

    // SQL run for every inserted entity
    @Override
    protected final String createQuery() {
      return "INSERT OR REPLACE INTO `recently_read` (`cid`,`date`,`width`,`height`) VALUES (?,?,?,?)";
    }

    // Binds the entity's columns to the insert statement
    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
      // Positions 1 to 4 follow the column list in createQuery. A null field binds SQL NULL, and
      // any other value is unboxed, so a width of 42 binds as the long 42.
      Category entity = (Category) item;
      if (entity.cid == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, entity.cid);
      }
      if (entity.date == null) {
        statement.bindNull(2);
      } else {
        statement.bindLong(2, entity.date);
      }
      if (entity.width == null) {
        statement.bindNull(3);
      } else {
        statement.bindLong(3, entity.width);
      }
      if (entity.height == null) {
        statement.bindNull(4);
      } else {
        statement.bindLong(4, entity.height);
      }
    }
  }
