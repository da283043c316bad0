package app.catalog7;

import app.tasks2.h0_2;

public final class NorviRenDeleteQuery extends h0_2 {
    public NorviRenDeleteQuery(m5.a0_2 db) {
      super(db);
    }

    @Override
    public final String b() {
      // No WHERE clause, so this clears every row in recently_read.
      return "DELETE FROM recently_read";
    }
  }
