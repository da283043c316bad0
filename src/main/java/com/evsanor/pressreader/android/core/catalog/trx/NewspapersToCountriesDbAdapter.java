/*
 * Maintains a link table in SQLite that maps each newspaper, identified by service id plus cid, to
 * one or more country ISO codes. insert writes the rows, deleteAll clears every row of one
 * service, and the three query methods join the table against the countries or newspapers tables.
 * Methods that take a SQLiteDatabase use the caller's handle. The others fetch the shared handle
 * from DataStorageHelper and close it again, except when a cursor is returned successfully.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

public class NewspapersToCountriesDbAdapter implements NewspapersToCountriesDbAdapterBase {	
	public static final String TABLE_NAME = "newspapers_to_countries";
	/**
	 * The string holds three statements separated by semicolons. Both indexes lead with
	 * service_id, so lookups by cid or by country within one service can use them.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE newspapers_to_countries ("
			+ "service_id INTEGER NOT NULL,"
			+ "cid TEXT NOT NULL,"
			+ "country_iso_code TEXT NOT NULL);"
			+ "CREATE INDEX idx_by_cid ON newspapers_to_countries(service_id,cid);"
			+ "CREATE INDEX idx_by_country_iso_code ON newspapers_to_countries(service_id,country_iso_code);";
	
	public static final class Columns {
		public static final String SERVICE_ID = "service_id";
		public static final String CID = "cid";
		public static final String COUNTRY_ISO_CODE = "country_iso_code";
	}

	/**
	 * Writes one row per entry in newspaper.Countries. A null or empty list falls back to a single
	 * row built from the newspaper's own country code. For example, a newspaper listing two
	 * countries yields two rows that share service_id and cid. No key or check stops the same rows
	 * being inserted again on a second call.
	 */
	public void insert(SQLiteDatabase db, Newspaper newspaper) {				
		ContentValues args = new ContentValues();
		
		if(newspaper.Countries != null && newspaper.Countries.size() != 0) {
			for(Country country : newspaper.Countries)
			{
				// A single ContentValues is reused for every row, so it is cleared before each one
				// is filled.
				args.clear();				
				args.put(Columns.SERVICE_ID, newspaper.getServiceId());
				args.put(Columns.CID, newspaper.getCid());
				args.put(Columns.COUNTRY_ISO_CODE, country.getISOCode());				
				db.insert(TABLE_NAME, null, args);
			}
		} else {
			args.put(Columns.SERVICE_ID, newspaper.getServiceId());
			args.put(Columns.CID, newspaper.getCid());
			args.put(Columns.COUNTRY_ISO_CODE, newspaper.getCountryISOCode());				
			db.insert(TABLE_NAME, null, args);
		}
	}

	/**
	 * Exceptions are printed and swallowed, so the caller gets no sign of failure. The finally
	 * block closes the shared database on every path.
	 */
	public void deleteAll(long serviceId) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		try {
			deleteAll(db, serviceId);
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			DataStorageHelper.closeDatabase();
		}
	}
	
	public void deleteAll(SQLiteDatabase db, long serviceId) {

		// serviceId is a long, so it is concatenated straight into the where clause and no
		// selection arguments are passed.
		db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
	}
	
	/**
	 * Returns the country rows linked to cid within serviceId, ordered by country name. On success
	 * the database stays open because the cursor still reads from it, so the caller owns and must
	 * close the cursor. Returns null when no database is available or the query throws; only the
	 * throwing case closes the database.
	 */
	public Cursor getCountries(long serviceId, String cid) {		
		Cursor c = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// cid is bound through the ? placeholder, while the numeric serviceId is inlined.
				String query = "SELECT c.* FROM newspapers_to_countries ntc INNER JOIN countries c ON c.service_id=ntc.service_id AND c.iso_code=ntc.country_iso_code " +
						"WHERE ntc.service_id=" + serviceId + " AND ntc.cid=? ORDER BY c.name";				
				c = db.rawQuery(query, new String[]{cid});
			} catch (Exception exc) {
				exc.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}

		return c;
	}
	
	/**
	 * Mirror of getCountries in the other direction: returns newspaper rows linked to the country
	 * code, ordered by title. It follows the same open-on-success, null-on-failure rules.
	 */
	public Cursor getNewspapers(long serviceId, String countryISOCode){

		Cursor c = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				String query = "SELECT n.* FROM newspapers_to_countries ntc INNER JOIN newspapers n ON n.service_id=ntc.service_id AND n.cid=ntc.cid " +
						"WHERE ntc.service_id=" + serviceId + " AND ntc.country_iso_code=? ORDER BY n.title";
				c = db.rawQuery(query, new String[]{countryISOCode});
			} catch (Exception exc) {
				exc.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}

		return c;
	}
	
	/**
	 * The finally block closes the cursor and the database even after the return inside the try.
	 * The method yields 0 when there is no database, no row, or an exception.
	 */
	public int getNewspapersCount(long serviceId, String countryISOCode){

		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			Cursor c = null;
			try {
				String query = "SELECT COUNT(1) FROM newspapers_to_countries WHERE service_id=" + serviceId + " AND country_iso_code=?";
				c = db.rawQuery(query, new String[]{countryISOCode});
				if(c != null && c.moveToFirst())
					return c.getInt(0);
			} catch (Exception exc) {
				exc.printStackTrace();
			} finally {
				if(c != null)
					c.close();
				DataStorageHelper.closeDatabase();
			}
		}

		return 0;
	}
}
