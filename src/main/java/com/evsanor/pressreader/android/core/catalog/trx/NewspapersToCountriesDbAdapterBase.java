/*
 * Declares the operations on links between newspapers and countries within one service id:
 * inserting a newspaper's links, deleting all of a service's links, and looking up countries by
 * cid or newspapers by country ISO code.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Newspaper;

/**
 * The newspapers_to_countries link table; GAppBase picks the implementation.
 */
public interface NewspapersToCountriesDbAdapterBase {

	void insert(SQLiteDatabase db, Newspaper newspaper);

	void deleteAll(long serviceId);

	void deleteAll(SQLiteDatabase db, long serviceId);

	Cursor getCountries(long serviceId, String cid);

	Cursor getNewspapers(long serviceId, String countryISOCode);

	int getNewspapersCount(long serviceId, String countryISOCode);
}
