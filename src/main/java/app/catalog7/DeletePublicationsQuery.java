/*
 * Holds a reusable Room statement, with no arguments, that deletes every row of the publications
 * table.
 */
package app.catalog7;


public final class DeletePublicationsQuery extends androidx.room.SharedSQLiteStatement {

    public DeletePublicationsQuery(androidx.room.RoomDatabase db) {
        super(db);
    }

    @Override
    protected final String createQuery() {
        return "DELETE FROM publications";
    }
}
