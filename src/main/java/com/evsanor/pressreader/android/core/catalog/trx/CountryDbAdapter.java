/*
 * Defines the countries table, keyed by service id and ISO code, and provides inserts, per-service
 * deletes and reads. Inserts and deletes each come in two forms. One takes an open database, for
 * use inside a caller's transaction; the other gets the database from DataStorageHelper and
 * releases it afterwards. getCountries joins the newspapers_to_countries link table and adds a
 * computed news_count column.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.Collection;

public class CountryDbAdapter {

	public static final String TABLE_NAME = "countries";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + Columns.SERVICE_ID + " INTEGER NOT NULL,"
			+ Columns.ISO_CODE + " TEXT NOT NULL," + Columns.NAME + " TEXT NOT NULL,"
			+ "CONSTRAINT primary_key_constraint PRIMARY KEY " + "(" + Columns.SERVICE_ID + "," + Columns.ISO_CODE
			+ ")" + ");";

	public static final class Columns {

		public static final String SERVICE_ID = "service_id";
		public static final String ISO_CODE = "iso_code";
		public static final String NAME = "name";
		/**
		 * Not a column of this table. It is the alias that the getCountries query gives to its
		 * count, so that value can be read from that cursor.
		 */
		public static final String COMPUTED_NEWS_COUNT = "news_count";
	}

	/**
	 * Writes on the caller's database without opening a transaction. The primary key rejects a
	 * second row with the same service id and ISO code.
	 */
	public static void insertCountries(SQLiteDatabase db, Collection<Country> countries) {
		ContentValues values = new ContentValues();

		for (Country country : countries) {
			values.clear();
			values.put(Columns.SERVICE_ID, country.getServiceId());
			values.put(Columns.ISO_CODE, country.getISOCode());
			values.put(Columns.NAME, country.getName());
			db.insert(TABLE_NAME, null, values);
		}
	}

	public static void insertCountries(Collection<Country> countries) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Putting the whole loop in one transaction makes the batch commit or roll back as
				// a unit.
				db.beginTransaction();
				insertCountries(db, countries);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				DataStorageHelper.closeDatabase();
			}
		}
	}

	public static void deleteAll(SQLiteDatabase db, long serviceId) {
		db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
	}

	/**
	 * The delete is a single statement and runs without a transaction. A failure is printed, and
	 * the database is still released in the finally block.
	 */
	public static void deleteAll(long serviceId) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				deleteAll(db, serviceId);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
	}

	// Countries that have at least one newspaper, with the newspaper count per country
	public static Cursor getCountries(long serviceId) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Grouping by country counts its link rows. For example, a country linked three
				// times for this service gets news_count 3. Rows are ordered by country name, not
				// by ISO code.
				String sqlQuery = "SELECT " + "c.*, " + "count(news.country_iso_code)  news_count " + "FROM "
						+ TABLE_NAME + " c " + "INNER JOIN " + "newspapers_to_countries" + " news ON "
						+ "c.service_id=news.service_id AND " + "c.iso_code=news.country_iso_code " + "WHERE "
						+ "c.service_id=" + serviceId + " " + "GROUP BY " + "c.service_id," + "c.iso_code," + "c.name "
						+ "ORDER BY " + "c.name";

				// On success the database is left open so the returned cursor can still read from
				// it.
				result = db.rawQuery(sqlQuery, null);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}

	public static Cursor getCountry(long serviceId, String isoCode) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// The ISO code is bound as an argument; because of the primary key, at most one
				// row matches.
				result = db.query(TABLE_NAME, null,
						Columns.SERVICE_ID + "=" + serviceId + " AND " + Columns.ISO_CODE + "=?",
						new String[] { isoCode }, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}
}
