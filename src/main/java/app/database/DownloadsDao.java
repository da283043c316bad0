package app.database;

import app.access.DatabaseHolder;

/**
 * Holds its own database holder; query helpers are inherited from DbQueries.
 */
public final class DownloadsDao extends DbQueries {

    public final DatabaseHolder databaseHolder;

    public DownloadsDao(DatabaseHolder databaseHolder) {
        this.databaseHolder = databaseHolder;
    }
}
