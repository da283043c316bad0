package app.catalog7;

import app.tasks2.h0_2;

public final class RecommendedPublicationDeleteQuery extends h0_2 {
    public RecommendedPublicationDeleteQuery(m5.a0_2 db) {
      super(db);
    }

    @Override
    public final String b() {
      // No WHERE clause, so this clears every row in publications_recommended.
      return "DELETE FROM publications_recommended";
    }
  }
