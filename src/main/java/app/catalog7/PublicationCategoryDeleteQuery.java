/*
 * Supplies a reusable statement that removes every row of publication_category, with no filter and
 * no arguments.
 */
package app.catalog7;


public final class PublicationCategoryDeleteQuery extends androidx.room.SharedSQLiteStatement {
    public PublicationCategoryDeleteQuery(androidx.room.RoomDatabase db) {
        super(db);
    }

    @Override
    protected final String createQuery() {
        return "DELETE FROM publication_category";
    }
}
