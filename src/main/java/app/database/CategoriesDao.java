/*
 * Bulk-inserts categories into the categories table with one reusable InsertHelper and supplies
 * the SQL for an index on category name. Column indexes are looked up once, then each category is
 * bound and executed in turn. No transaction is opened here, so rows inserted before a failure
 * stay unless the caller wraps the call.
 */
package app.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

import catalog.Category;

public final class CategoriesDao extends DbQueries {
    public static final String[] categoryIndexSql = new String[]{"CREATE INDEX categories_idx_by_name ON categories(name);"};

    public static void insertCategories(SQLiteDatabase database, Collection<Category> categories) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "categories");
        int serviceIdColumn = insertHelper.getColumnIndex("service_id");
        int idColumn = insertHelper.getColumnIndex("id");
        int nameColumn = insertHelper.getColumnIndex("name");
        int displayNameColumn = insertHelper.getColumnIndex("display_name");
        int slugColumn = insertHelper.getColumnIndex("slug");
        int parentNameColumn = insertHelper.getColumnIndex("parent_name");
        int categoryOrderColumn = insertHelper.getColumnIndex("category_order");

        try {

            for (Category category : categories) {
                // prepareForInsert clears the previous row's bindings, so every row starts fresh.
                insertHelper.prepareForInsert();
                // service_id takes the category's id field, while the id column takes getId2.
                insertHelper.bind(serviceIdColumn, category.id);
                insertHelper.bind(idColumn, category.getId2());
                insertHelper.bind(nameColumn, category.getName());
                insertHelper.bind(displayNameColumn, category.getDisplayName());
                insertHelper.bind(slugColumn, category.getSlug());
                // Top-level categories store a null parent_name; others store the parent's name.
                insertHelper.bind(parentNameColumn, category.getParent() != null ? category.getParent().getName() : null);
                insertHelper.bind(categoryOrderColumn, category.getOrder());
                insertHelper.execute();
            }
        } finally {
            // The helper is closed even if an insert throws, which ends the loop at that row.
            insertHelper.close();
        }
    }
}
