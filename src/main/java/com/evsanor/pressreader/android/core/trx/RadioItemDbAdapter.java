/*
 * Saves the reading position of a radio item in SQLite, keyed by the pair of service id and issue
 * id. getData returns a cursor over all columns of matching rows. insert adds a row from the
 * item's current article, current section and opened-articles list. update rewrites those three
 * columns for the pair. Every lookup and write matches on both ids, with the service id bound in
 * its string form.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.RadioItem;
import com.evsanor.pressreader.android.core.Service;

public class RadioItemDbAdapter {
	public final static class Columns {
		public static final String SERVICE_ID = "service_id";
		public static final String ISSUE_ID = "issue_id";
		public static final String CURRENT_ARTICLE = "current_article"; 
		public static final String CURRENT_SECTION = "current_section";
		public static final String OPENED_ARTICLES = "opened_articles";
	}
	
	public static final String TABLE_NAME = "newspaper_radio";
    /**
     * No unique constraint covers the two ids, so inserting twice for the same pair leaves two
     * rows. update then changes both.
     */
    public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
    		+ Columns.SERVICE_ID + " INT NOT NULL,"
            + Columns.ISSUE_ID + " TEXT NOT NULL," 
            + Columns.CURRENT_ARTICLE + " TEXT NOT NULL,"
            + Columns.CURRENT_SECTION + " TEXT NOT NULL,"
            + Columns.OPENED_ARTICLES + " TEXT"
            + ");";
    
    /**
     * Passes null as the projection, so every column comes back in table order. Returns null when
     * no database is available or the query throws. On success the database stays open behind the
     * cursor.
     */
    public static Cursor getData(Service service, RadioItem item) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
        	return null;
        }
        try {
        	return db.query(TABLE_NAME, null,
					Columns.SERVICE_ID + "=? AND " + Columns.ISSUE_ID + "=?",
					new String[] { String.format("%s", service.getId()),
							item.getIssueId() }, null, null, null);    	
        } catch (Exception e) { 
        	e.printStackTrace();
        	DataStorageHelper.closeDatabase();
        }
        return null;
    }
    
    public static void insert(Service service, RadioItem item) {
        ContentValues values = new ContentValues();
        values.put(Columns.SERVICE_ID, service.getId());
        values.put(Columns.ISSUE_ID, item.getIssueId());
        values.put(Columns.CURRENT_ARTICLE, item.mCurrentArticle);
        values.put(Columns.CURRENT_SECTION, item.mCurrentSection);
        // Stored as the toString of mLicenseOpenedArticles, so the column holds whatever text that
        // type's toString produces.
        values.put(Columns.OPENED_ARTICLES, item.mLicenseOpenedArticles.toString());
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
        	return;
        }
        try {
        	db.insert(TABLE_NAME, null, values);    	
        } catch (Exception e) { 
        	e.printStackTrace();
        } finally {
        	DataStorageHelper.closeDatabase();
        }    	
    }
    
    /**
     * Leaves SERVICE_ID and ISSUE_ID unchanged and rewrites the position columns on every row
     * matching the pair. If no row exists, nothing is written and nothing is reported back.
     */
    public static void update(Service service, RadioItem item) {
        ContentValues values = new ContentValues();
        values.put(Columns.CURRENT_ARTICLE, item.mCurrentArticle);
        values.put(Columns.CURRENT_SECTION, item.mCurrentSection);        
        values.put(Columns.OPENED_ARTICLES, item.mLicenseOpenedArticles.toString());	
        
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
        	return;
        }
        try {
        	db.update(TABLE_NAME, values,
				Columns.SERVICE_ID + "=? AND " + Columns.ISSUE_ID + "=?",
				new String[] { String.format("%s", service.getId()),
						item.getIssueId() });    	
        }		        
        catch (Exception e) { 
        	e.printStackTrace();
        } finally {
        	DataStorageHelper.closeDatabase();
        }
    }
}
