/*
 * Supplies only the SQL that indexes the newspapers_latest_date table by cid; the pieces join into
 * a single CREATE INDEX statement.
 */
package app.database;

public final class NewspapersDao extends DbQueries {

    public static final String[] latestDateIndexSql =
            new String[]{"CREATE INDEX " +
                    "newspapers_latest_date_idx_by_cid" +
                    " ON " +
                    "newspapers_latest_date" +
                    "(" +
                    "cid" +
                    ");"};
}
