package app.catalog7;

import app.tasks2.h0_2;

public final class PublicationCategoryDeleteQuery extends h0_2 {
    public PublicationCategoryDeleteQuery(m5.a0_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // No WHERE clause, so this clears every row in publication_category.
        return "DELETE FROM publication_category";
    }
}
