package app.database;

import app.access.DatabaseHolder;

/**
 * Holds its own database holder; query helpers are inherited from DbQueries.
 */
public final class ArchiveDao extends DbQueries {

    public final DatabaseHolder databaseHolder;

    public ArchiveDao(DatabaseHolder databaseHolder) {
        this.databaseHolder = databaseHolder;
    }
}
