/*
 * Keeps the database helper for archive data; it adds no queries beyond those inherited from
 * DbQueries.
 */
package app.database;

import app.access.DatabaseHelper;

public final class ArchiveDao extends DbQueries {

    public final DatabaseHelper databaseHelper;

    public ArchiveDao(DatabaseHelper databaseHolder) {
        this.databaseHelper = databaseHolder;
    }
}
