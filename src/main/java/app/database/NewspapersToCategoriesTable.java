/*
 * Maps newspapers to catalog categories in the newspapers_to_categories table, keyed by the
 * newspaper's service id and cid, with the category name and order. Single rows go through insert,
 * and bulk rows go through bindRecursive on a caller-owned InsertHelper. All rows of one service
 * are removed through deleteByServiceId or either of its two aliases.
 */
package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.text.TextUtils2;

import catalog.Category;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import logging.Logger;

public final class NewspapersToCategoriesTable extends DbQueries {
    public static final String[] CATEGORY_INDEXES = {
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);",
    };

    public static void insert(SQLiteDatabase database, Long newspaperId, String categoryName, Integer order, String newspaperCid) {
        final ContentValues map = new ContentValues();

        map.put("newspaper_cid", newspaperCid);
        map.put("category_name", categoryName);
        map.put("newspaper_order", order);
        map.put("newspaper_service_id", newspaperId);

        // Failures are logged instead of thrown, so the caller continues after a bad row.
        try {
            database.insert("newspapers_to_categories", null, map);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    // Inserts a row for the category and each of its parents.
    public static void bindRecursive(DatabaseUtils.InsertHelper i, int newspaperServiceIdColumnId, int newspaperCidColumnId, int categoryNameColumnId, int categoryOrderColumnId, CatalogIssue newspaper, Category category) {
        // Example: a category with a parent and a grandparent yields three rows. All three share
        // the newspaper id and cid, and each carries its own level's name and order. The column
        // indexes must come from the same helper, and the caller closes it afterwards.
        i.prepareForInsert();
        i.bind(newspaperServiceIdColumnId, newspaper.id);
        i.bind(newspaperCidColumnId, newspaper.cid);
        i.bind(categoryNameColumnId, category.getName());
        i.bind(categoryOrderColumnId, category.getOrder());
        i.execute();

        if(category.getParent() != null) {
            bindRecursive(i, newspaperServiceIdColumnId, newspaperCidColumnId, categoryNameColumnId, categoryOrderColumnId, newspaper, category.getParent());
        }
    }

    public final void deleteByServiceId(long serviceId, SQLiteDatabase database) {
        // The service id is appended as a number, so only rows whose newspaper_service_id equals
        // it are removed.
        database.delete("newspapers_to_categories", TextUtils2.concatLong("newspaper_service_id=", serviceId), null);
    }

    /** The catalog's names for deleteByServiceId. */
    public final void deleteForService(long serviceId, SQLiteDatabase database) {
        deleteByServiceId(serviceId, database);
    }

    /**
     * Another alias that removes the same rows as deleteByServiceId.
     */
    public final void deleteServiceData(long serviceId, SQLiteDatabase database) {
        deleteByServiceId(serviceId, database);
    }
}
