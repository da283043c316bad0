/*
 * Holds the database helper for download data; it has no queries of its own beyond DbQueries.
 */
package app.database;

import app.access.DatabaseHelper;

public final class DownloadsDao extends DbQueries {

    public final DatabaseHelper databaseHolder;

    public DownloadsDao(DatabaseHelper databaseHolder) {
        this.databaseHolder = databaseHolder;
    }
}
