/*
 * Holds a reusable Room statement, with no arguments, that deletes every row of
 * publication_category_cross_ref.
 */
package app.catalog7;


public final class DeleteCategoryCrossRefQuery extends androidx.room.SharedSQLiteStatement {

    public DeleteCategoryCrossRefQuery(androidx.room.RoomDatabase db) {
        super(db);
    }

    @Override
    protected final String createQuery() {
        return "DELETE FROM publication_category_cross_ref";
    }
}
