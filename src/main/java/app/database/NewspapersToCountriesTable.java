/*
 * Holds only the CREATE INDEX statements for the newspapers_to_countries table, indexing rows by
 * newspaper cid and country ISO code.
 */
package app.database;

public final class NewspapersToCountriesTable extends DbQueries {
    public static final String[] COUNTRY_INDEXES = {
            "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
            "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);",
    };
}
