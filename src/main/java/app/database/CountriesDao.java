/*
 * Bulk-inserts countries into the countries table with an InsertHelper, binding id, code and name
 * for each row, and supplies the SQL for an index on iso_code.
 */
package app.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

import catalog.Country;

public final class CountriesDao extends DbQueries {
    public static final String[] countryIndexSql = new String[]{"CREATE INDEX countries_idx_by_iso_code ON countries(iso_code);"};


    public static void insertCountries(SQLiteDatabase database, Collection<Country> countries) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "countries");
        int serviceIdColumn = insertHelper.getColumnIndex("service_id");
        int isoCodeColumn = insertHelper.getColumnIndex("iso_code");
        int nameColumn = insertHelper.getColumnIndex("name");

        try {

            // An empty collection inserts nothing, but the helper is still closed.
            for (Country country : countries) {
                insertHelper.prepareForInsert();
                insertHelper.bind(serviceIdColumn, country.id);
                insertHelper.bind(isoCodeColumn, country.code);
                insertHelper.bind(nameColumn, country.name);
                insertHelper.execute();
            }
        } finally {
            // Closing in finally releases the helper even when an insert throws.
            insertHelper.close();
        }

    }
}
