package app.catalog7;

import app.tasks2.h0_2;

public final class DeleteCategoryCrossRefQuery extends h0_2 {

    public DeleteCategoryCrossRefQuery(m5.a0_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // There is no WHERE clause, so this removes every publication-category link.
        return "DELETE FROM publication_category_cross_ref";
    }
}
