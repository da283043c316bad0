package app.catalog7;

import app.publication.Category;

public final class NorviRenInsertAdapter extends m5.f_2 {
    public NorviRenInsertAdapter(m5.a0_2 db) {
      super(db);
    }

    // SQL run for every inserted entity
    @Override
    public final String b() {
      // OR REPLACE makes a row that clashes on a unique key overwrite the stored one instead of
      // failing.
      return "INSERT OR REPLACE INTO `recently_read` (`cid`,`date`,`width`,`height`) VALUES (?,?,?,?)";
    }

    // Binds the entity's columns to the insert statement
    @Override
    public final void d(r5.f_2 statement, Object item) {
      Category entity = (Category) item;
      // Indexes 1 to 4 follow the column order in b(); null fields go to i0 instead.
      if (entity.cid == null) {
        statement.i0(1);
      } else {
        statement.m(1, entity.cid);
      }
      if (entity.date == null) {
        statement.i0(2);
      } else {
        statement.F(2, entity.date);
      }
      if (entity.width == null) {
        statement.i0(3);
      } else {
        statement.F(3, entity.width);
      }
      if (entity.height == null) {
        statement.i0(4);
      } else {
        statement.F(4, entity.height);
      }
    }
  }
