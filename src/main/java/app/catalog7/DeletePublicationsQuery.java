package app.catalog7;

import app.tasks2.h0_2;

public final class DeletePublicationsQuery extends h0_2 {

    public DeletePublicationsQuery(m5.a0_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // There is no WHERE clause, so this empties the whole publications table.
        return "DELETE FROM publications";
    }
}
