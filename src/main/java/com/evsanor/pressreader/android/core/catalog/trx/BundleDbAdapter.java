/*
 * Defines and maintains the bundles table, which holds catalog bundles per service, keyed by
 * service id plus product id. insertBundles writes each Bundle on a database the caller supplies,
 * and also records that bundle's newspaper links through NewspapersToBundlesDbAdapter, so
 * transaction handling is left to the caller. deleteAll clears one service's rows. The read
 * methods go through AbstractDbAdapter and return an open cursor or a count.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Bundle;

import java.util.Collection;

public class BundleDbAdapter extends AbstractDbAdapter {

	public static final String TABLE_NAME = "bundles";
	
	/**
	 * Boolean flags are stored as INTEGER and dates as TEXT. Only bundle_start_date and
	 * itunes_product_id may be null. The composite key makes db.insert reject a second row with
	 * the same service id and product id.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE " + TABLE_NAME + " (" +
			Columns.SERVICE_ID + " INTEGER NOT NULL," +
			Columns.ID + " TEXT NOT NULL," +
			Columns.NAME + " TEXT NOT NULL," +
			Columns.TYPE + " INTEGER NOT NULL," +
			Columns.ISSUE_DATE_FROM + " TEXT NOT NULL," +
			Columns.ISSUE_DATE_TO + " TEXT NOT NULL," +
			Columns.IS_FLEXIBLE + " INTEGER NOT NULL," +
			Columns.IS_RENEWABLE + " INTEGER NOT NULL," +
			Columns.IS_RENEWABLE_IN_APPSTORE + " INTEGER NOT NULL," +
			Columns.IS_SUBSCRIPTION + " INTEGER NOT NULL," +
			Columns.BUNDLE_START_DATE + " TEXT," +
			Columns.ISSUES_LIMIT + " INTEGER NOT NULL," +
			Columns.PREPAID_ISSUES_EXPIRED_AFTER + " TEXT NOT NULL," +
			Columns.ITUNES_PRODUCT_ID + " TEXT, " +
			"CONSTRAINT primary_key_constraint PRIMARY KEY " + 
				"(" + Columns.SERVICE_ID + "," + Columns.ID + ")" +
		");";
	
	/**
	 * These constants are shared by the schema, the inserts and the queries. ID and NAME map to
	 * product_id and product_name, not to columns named id and name.
	 */
	public static final class Columns {
		
		public static final String SERVICE_ID = "service_id";
		public static final String ID = "product_id";
		public static final String NAME = "product_name";
		public static final String TYPE = "product_type";
		public static final String ISSUE_DATE_FROM = "issue_date_from";
		public static final String ISSUE_DATE_TO = "issue_date_to";
		public static final String IS_FLEXIBLE = "is_flexible";
		public static final String IS_RENEWABLE = "is_renewable";
		public static final String IS_RENEWABLE_IN_APPSTORE = "is_renewable_in_appstore";
		public static final String IS_SUBSCRIPTION = "is_subscription";
		public static final String ISSUES_LIMIT = "issues_limit";
		public static final String PREPAID_ISSUES_EXPIRED_AFTER = "prepaid_issues_expired_after";
		public static final String ITUNES_PRODUCT_ID = "itunes_product_id";
		public static final String BUNDLE_START_DATE = "bundle_start_date";
	}
	
	/**
	 * Expects db to be open; this method neither begins nor ends a transaction. A single
	 * ContentValues is reused and cleared for each bundle, so no value from the previous row
	 * carries over.
	 */
	public static void insertBundles(SQLiteDatabase db, Collection<Bundle> entities) {
		ContentValues values = new ContentValues();

		for (Bundle entity : entities) {
			values.clear();
			values.put(Columns.SERVICE_ID, entity.getServiceId());
			values.put(Columns.ID, entity.getId());
			values.put(Columns.NAME, entity.getName());
			values.put(Columns.TYPE, entity.getBundleTypeInt());
			values.put(Columns.ISSUE_DATE_FROM, entity.getIssueDateFrom());
			values.put(Columns.ISSUE_DATE_TO, entity.getIssueDateTo());
			values.put(Columns.IS_FLEXIBLE, entity.isFlexible());
			values.put(Columns.IS_RENEWABLE, entity.isRenewable());
			values.put(Columns.IS_RENEWABLE_IN_APPSTORE, entity.isRenewableInAppstore());
			values.put(Columns.IS_SUBSCRIPTION, entity.isSubscription());
			// getBundleStartDate must not return null here, because toString is called on it.
			values.put(Columns.BUNDLE_START_DATE, entity.getBundleStartDate().toString());
			values.put(Columns.ISSUES_LIMIT, entity.getIssuesLimit());
			values.put(Columns.PREPAID_ISSUES_EXPIRED_AFTER, entity.getPrepaidIssuesExpiredAfter());
			values.put(Columns.ITUNES_PRODUCT_ID, entity.getItunesProductId());
			// A rejected insert returns -1 instead of throwing, so the loop continues and still
			// writes the relation rows.
			db.insert(TABLE_NAME, null, values);

			// The newspaper links go through the same db, so they share any transaction the caller
			// has opened.
			NewspapersToBundlesDbAdapter.insert(db, entity);
		}

	}
	
	/**
	 * Only rows of the given service are deleted; other services' bundles remain.
	 */
	public static void deleteAll(SQLiteDatabase db, long serviceId) {
		db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
	}

	public static int getBundlesCount(long serviceId) {
		return getCount(TABLE_NAME, Columns.SERVICE_ID, serviceId);
	}
	
	public static Cursor getBundles(long serviceId) {
		// Rows come back in no set order, because no sortOrder is passed.
		return getEntities(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
	}
	
	public static Cursor getBundle(long serviceId, String id) {
		// The product id is bound as an argument, while serviceId is inlined as a number. Because
		// of the primary key, at most one row can match, so the name ordering has no effect on the
		// result.
		return getEntities(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId + " AND " + Columns.ID + "=?", id, Columns.NAME);
	}
}
