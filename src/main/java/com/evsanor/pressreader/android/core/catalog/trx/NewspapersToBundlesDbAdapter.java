/*
 * Maintains the many-to-many link between newspapers and bundles in a separate table, one row per
 * newspaper entry of a bundle, with its price and issue rules. Writes take a caller's
 * SQLiteDatabase. Reads build SQL that joins either the bundles table or the newspapers table and
 * pass it, with one bound id, to getEntitiesCursor or getNewspaperCount from the parent class. The
 * list and map readers consume the cursor themselves, then close it and call
 * DataStorageHelper.closeDatabase; getBundles and getNewspapers return the cursor for the caller
 * to close. Overloads without a service id use the active Service.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Bundle;
import com.evsanor.pressreader.android.core.catalog.NewspaperBundleInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewspapersToBundlesDbAdapter extends AbstractNewspaperRelationDbAdapter {

    public static final String TABLE_NAME = "newspapers_to_bundles";

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String CID = "cid";
        public static final String BUNDLE_ID = "bundle_id";
        public static final String PRICE = "price";
        public static final String APPLY_TO_SECTIONS = "apply_to_sections";
        public static final String IS_EXCLUDE = "is_exclude";
        public static final String ISSUE_DATE = "issue_date";
        public static final String ISSUE_WEEKDAYS = "issue_weekdays";
    }

    /**
     * The two index strings are referenced before their declarations through the qualified class
     * name. This works because both are compile-time constants and are inlined; a non-constant
     * value there would still be null when this field is initialized.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.BUNDLE_ID + " TEXT NOT NULL,"
            + Columns.PRICE + " INTEGER NOT NULL,"
            + Columns.APPLY_TO_SECTIONS + " INTEGER NOT NULL,"
            + Columns.IS_EXCLUDE + " INTEGER NOT NULL,"
            + Columns.ISSUE_DATE + " TEXT,"
            + Columns.ISSUE_WEEKDAYS + " TEXT NOT NULL"
            + ");"

            + NewspapersToBundlesDbAdapter.CREATE_INDEX
            + NewspapersToBundlesDbAdapter.CREATE_INDEX_BY_BUNDLE_ID;

    /**
     * The (service_id, cid) index serves the lookups made from a newspaper, getBundles and
     * getBundlesCount.
     */
    private static final String CREATE_INDEX = "CREATE INDEX idx_bundle_by_cid ON " + TABLE_NAME + "("
            + Columns.SERVICE_ID + ","
            + Columns.CID
            + ");";

    /**
     * The (service_id, bundle_id) index serves the lookups made from a bundle: getNewspapers,
     * getNewspaperIds, the title pairs and getNewspapersCount.
     */
    private static final String CREATE_INDEX_BY_BUNDLE_ID = "CREATE INDEX idx_by_bundle_id ON " + TABLE_NAME + "("
            + Columns.SERVICE_ID + ","
            + Columns.BUNDLE_ID
            + ");";


    /**
     * Adds one row per NewspaperBundleInfo, all sharing the bundle's service id and id, and starts
     * no transaction of its own. The table has no unique constraint, so inserting the same bundle
     * twice doubles its rows and the counts below.
     */
    public static void insert(SQLiteDatabase db, Bundle bundle) {
    	ContentValues values = new ContentValues();
        long serviceId = bundle.getServiceId();
        String bundleId = bundle.getId();

        for (NewspaperBundleInfo item : bundle.getNewspapersBundleInfo()) {
            values.clear();
            values.put(Columns.SERVICE_ID, serviceId);
            values.put(Columns.BUNDLE_ID, bundleId);
            values.put(Columns.CID, item.getCid());

            values.put(Columns.PRICE, item.getPrice());
            values.put(Columns.APPLY_TO_SECTIONS, item.isApplyToSections());

            values.put(Columns.IS_EXCLUDE, item.isExclude());

            // getIssueDate() must not be null because toString is called on it. The weekday
            // setting is stored as the enum's ordinal, so reordering that enum's constants changes
            // the meaning of rows already stored.
            values.put(Columns.ISSUE_DATE, item.getIssueDate().toString());
            values.put(Columns.ISSUE_WEEKDAYS, item.getIssueWeekDays().ordinal());
            db.insert(TABLE_NAME, null, values);
        }
    }
      
    /**
     * Clears every link of a service; the bundles and newspapers tables are left as they are.
     */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
    }

    /**
     * Joins the bundles table on service_id and on product_id = bundle_id, returns only the bundle
     * columns and orders them by product_name. The cid is bound, while the numeric service id is
     * concatenated.
     */
    public static Cursor getBundles(long serviceId, String newspaperCid) {
        String sqlSomething = "SELECT b.* FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + " ntb" +
        " INNER JOIN bundles b ON b.service_id=ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID +
        " AND b.product_id=ntb." + NewspapersToBundlesDbAdapter.Columns.BUNDLE_ID +
        " WHERE ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId + " AND ntb." + NewspapersToBundlesDbAdapter.Columns.CID + "=?" +
        " ORDER BY b.product_name";

        return getEntitiesCursor(sqlSomething, newspaperCid);
    }

    /**
     * The inner join drops any link whose cid has no row in the newspapers table, so this can
     * return fewer rows than getNewspapersCount reports for the same bundle. Rows are ordered by
     * TITLE with binary collation.
     */
    public static Cursor getNewspapers(long serviceId, String bundleId) {
        String sqlSomething = "SELECT n.* FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + " ntb" +
        " INNER JOIN " + NewspaperDbAdapter.TABLE_NAME + " n ON n." + NewspaperDbAdapter.Columns.SERVICE_ID + "=ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID +
        " AND n." + NewspaperDbAdapter.Columns.CID + "=ntb." + NewspapersToBundlesDbAdapter.Columns.CID +
        " WHERE ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId + " AND ntb." + NewspapersToBundlesDbAdapter.Columns.BUNDLE_ID + "=?" +
        " ORDER BY n." + NewspaperDbAdapter.Columns.TITLE;

        return getEntitiesCursor(sqlSomething, bundleId);
    }

    /**
     * Reads cids straight from the link table without a join, so the list includes cids that are
     * absent from the newspapers table. Returns null when getEntitiesCursor yields no cursor;
     * otherwise the list may be empty or contain repeats.
     */
    public static ArrayList<String> getNewspaperIds(long serviceId, String bundleId) {
        String sql = "SELECT " + NewspapersToBundlesDbAdapter.Columns.CID + " FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + 
                " WHERE " + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId + " AND " + 
                NewspapersToBundlesDbAdapter.Columns.BUNDLE_ID + "=?";

        Cursor cursor = getEntitiesCursor(sql, bundleId);
        ArrayList<String> result = null;
        if (cursor != null) {
            try {
                result = new ArrayList<>();
                
                int cidColumnIndex = cursor.getColumnIndex(NewspapersToBundlesDbAdapter.Columns.CID);
                while (cursor.moveToNext()) {
                    String cid = cursor.getString(cidColumnIndex);
                    result.add(cid);
                }
            } finally {
                // No caller sees this cursor, so it is closed and the database released here, even
                // if reading throws.
                if (cursor != null) {
                    cursor.close();
                    DataStorageHelper.closeDatabase();
                }
            }
        }

        return result;
    }

    /**
     * Unlike getNewspapers, titles are sorted through LOWER so case does not affect the order, and
     * the LinkedHashMap keeps that order. If a cid occurs twice, put keeps its first position but
     * stores the later title. Returns null when no cursor is obtained.
     */
    public static LinkedHashMap<String, String> getNewspaperIdTitlePairs(long serviceId, String bundleId) {
        String sqlSomething = "SELECT n." + NewspaperDbAdapter.Columns.CID + ", n." + NewspaperDbAdapter.Columns.TITLE +
        " FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + " ntb" +
        " INNER JOIN " + NewspaperDbAdapter.TABLE_NAME + " n ON n." + NewspaperDbAdapter.Columns.SERVICE_ID + "=ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID +
        " AND n." + NewspaperDbAdapter.Columns.CID + "=ntb." + NewspapersToBundlesDbAdapter.Columns.CID +
        " WHERE ntb." + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId + " AND ntb." + NewspapersToBundlesDbAdapter.Columns.BUNDLE_ID + "=?" +
        " ORDER BY LOWER (n." + NewspaperDbAdapter.Columns.TITLE + ") ASC";

        Cursor cursor = getEntitiesCursor(sqlSomething, bundleId);
        LinkedHashMap<String, String> result = null;
        if (cursor != null) {
            try {
                result = new LinkedHashMap<>();

                int cidColumnIndex = cursor.getColumnIndex(NewspaperDbAdapter.Columns.CID);
                int titleColumnIndex = cursor.getColumnIndex(NewspaperDbAdapter.Columns.TITLE);

                while (cursor.moveToNext()) {
                    String cid = cursor.getString(cidColumnIndex);
                    String title = cursor.getString(titleColumnIndex);

                    result.put(cid, title);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    DataStorageHelper.closeDatabase();
                }
            }
        }

        return result;
    }

    /**
     * Resolves the service id from Service.getActive() on every call.
     */
    public static ArrayList<String> getNewspaperIds(String bundleId) {
        return getNewspaperIds(Service.getActive().getId(), bundleId);
    }

    public static LinkedHashMap<String, String> getNewspaperIdTitlePair(String bundleId) {
        return getNewspaperIdTitlePairs(Service.getActive().getId(), bundleId);
    }

    /**
     * Counts link rows rather than joined newspapers, so links to cids missing from the newspapers
     * table are included.
     */
    public static int getNewspapersCount(long serviceId, String bundleId) {
        String sqlCountTemplate = "SELECT COUNT(1) FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + " WHERE " + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId +
        " AND " + NewspapersToBundlesDbAdapter.Columns.BUNDLE_ID + "=?";
        
        return getNewspaperCount(sqlCountTemplate, bundleId);
    }

    /**
     * The same count keyed by newspaper cid, giving how many link rows name that newspaper across
     * all bundles of the service.
     */
    public static int getBundlesCount(long serviceId, String newspaperId) {
        String sqlCountTemplate = "SELECT COUNT(1) FROM " + NewspapersToBundlesDbAdapter.TABLE_NAME + " WHERE " + NewspapersToBundlesDbAdapter.Columns.SERVICE_ID + "=" + serviceId +
        " AND " + NewspapersToBundlesDbAdapter.Columns.CID + "=?";

        return getNewspaperCount(sqlCountTemplate, newspaperId);
    }

}
