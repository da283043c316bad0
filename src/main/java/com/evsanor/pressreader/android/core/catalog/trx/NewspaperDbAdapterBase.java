/*
 * Declares the catalogue operations that NewspaperDbAdapter implements for storing, deleting,
 * querying and counting newspapers of a service. Write operations come in pairs: one opens the
 * database itself, and the other works on a handle the caller supplies.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;

public interface NewspaperDbAdapterBase {
	
	/**
	 * The SQLiteDatabase overload lets a caller combine this insert with other writes inside its
	 * own transaction.
	 */
	public void insertNewspapers(List<Newspaper> newspapers);  
	public void insertNewspapers(SQLiteDatabase db, List<Newspaper> newspapers);
	
	public void deleteAll(long serviceId);
	public void deleteAll(SQLiteDatabase db, long serviceId);
	
	public Cursor getNewspapers(long serviceId);
	public Cursor getNewspaper(long serviceId, String cid);
    public int getNewspapersCount(long serviceId);
    public Cursor getNewspapersByLanguage(long serviceId, String language);
    public int getNewspapersCountByLanguage(long serviceId, String language);
    public Cursor getLanguages(long serviceId);
    public boolean updateFavorite(String cid, boolean isFavorite);
    public Cursor getSupplements(long serviceId, String newspaperCid);
    public int countSupplements(long serviceId, String newspaperCid);
    public Cursor getFavoriteNewspapers(long serviceId);
    public Cursor getFilteredByTitle(long serviceId, String filter);
    public Cursor getLanguage( long serviceId, String iso );

}
