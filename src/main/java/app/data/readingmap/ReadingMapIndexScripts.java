/*
 * Holds the SQL that indexes the reading_map_sta table on its type column.
 */
package app.data.readingmap;

import app.database.DbQueries;

public final class ReadingMapIndexScripts extends DbQueries {
    public static final String[] indexStatements = {"CREATE INDEX reading_map_sta_idx_by_type ON reading_map_sta(type);"};
}
