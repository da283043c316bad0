/*
 * Builds and opens the local schema through SQLiteOpenHelper. The first getDatabase call opens the
 * file and triggers onCreate for a new file, or onUpgrade or onDowngrade when the stored version
 * differs from VERSION. onCreate runs table scripts through exec, widens some of those tables with
 * addColumns, and then runs each table's index scripts. A version change takes the same path every
 * time: dropAll removes every user table and onCreate builds the schema again, so stored rows do
 * not survive it.
 */
package app.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsanor.pressreader.android.core.catalog.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToBundlesDbAdapter;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.trx.RadioItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.core.trx.SubscriptionDbAdapter;

import app.data.readingmap.ReadingMapIndexScripts;
import app.database.CategoriesDao;
import app.database.CountriesDao;
import app.database.NewspaperGroupTable;
import app.database.NewspaperSupplementTable;
import app.database.NewspapersDao;
import app.database.NewspapersToCategoriesTable;
import app.database.NewspapersToCountriesTable;
import app.database.tables.PageTable;
import app.factories.AppConfiguration;
import app.rx.SubjectHolder;
import data.recent.RecentOrdersDao;
import events.CatalogResetEvent;
import logging.Logger;

/**
 * The app's SQLite database (file named after the app): the catalog (services, newspapers,
 * countries, categories, bundles and their link tables), My Library (items, pages, stats,
 * expunges, recent orders), books and the reading statistics. Tables the first commit's adapters
 * define are created from their statements, with the columns the current code writes added;
 * the others are created here from the columns their readers and writers use. The index arrays
 * the table classes hold are run after the tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Any change to this number makes an existing file go through onUpgrade or onDowngrade, and
     * both of them drop and recreate every table.
     */
    public static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        // The null factory gives the platform's default cursors. The file is only opened later, by
        // the first getDatabase call.
        super(context, AppConfiguration.getDatabaseName(), null, VERSION);
    }

    /** The open database, or null when it can't be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            // The first call can create or upgrade the schema on the calling thread, so it may
            // take a while.
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // The failure is logged and turned into null, so every caller must check for null
            // instead of catching.
            Logger.e(e);
            return null;
        }
    }

    /**
     * Same result as getDatabase, including null when the open fails.
     */
    public SQLiteDatabase database() {
        return getDatabase();
    }

    /**
     * Same result as getDatabase, including null when the open fails.
     */
    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    /** The stored catalog changed: the cached catalog lists are dropped. */
    public void onDataChanged() {
        // Only posts the event through SubjectHolder; nothing in the database is touched.
        SubjectHolder.post(new CatalogResetEvent());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each addColumns call must come after the create of its table, and a column named there
        // must not already be in the adapter's statement. Otherwise the ALTER fails and the whole
        // onCreate fails with it, because SQLiteOpenHelper runs onCreate in one transaction.
        exec(db, ServiceDbAdapter.CREATE_TABLE);
        addColumns(db, "services", "online_view_url TEXT", "logon_name TEXT", "full_name TEXT", "photo_url TEXT",
                "account_number TEXT", "user_info TEXT");
        exec(db, SubscriptionDbAdapter.CREATE_TABLE);

        exec(db, NewspaperDbAdapter.CREATE_TABLE);
        addColumns(db, "newspapers", "title_is_featured INTEGER", "featured_order_num INTEGER", "date_latest INTEGER",
                "date_activated INTEGER", "issue_version INTEGER", "expunge_version TEXT", "radio_disabled INTEGER",
                "layout_version INTEGER", "preview_width INTEGER", "preview_height INTEGER");
        // This create must come before the next line, because that index script refers to the
        // table.
        exec(db, "CREATE TABLE newspapers_latest_date ("
                + "service_id INTEGER NOT NULL, cid TEXT NOT NULL, date_latest INTEGER)");
        exec(db, NewspapersDao.latestDateIndexSql);
        exec(db, CountryDbAdapter.CREATE_TABLE);
        exec(db, CountriesDao.countryIndexSql);
        exec(db, CategoryDbAdapter.CREATE_TABLE);
        addColumns(db, "categories", "id TEXT", "slug TEXT", "parent_name TEXT", "category_order INTEGER");
        exec(db, CategoriesDao.categoryIndexSql);
        exec(db, "CREATE TABLE newspapers_to_countries (newspaper_service_id INTEGER NOT NULL,"
                + " newspaper_cid TEXT NOT NULL, country_iso_code TEXT NOT NULL)");
        // The index scripts for the link tables follow the same rule: each runs only after its
        // table exists.
        exec(db, NewspapersToCountriesTable.COUNTRY_INDEXES);
        exec(db, "CREATE TABLE newspapers_to_categories (newspaper_service_id INTEGER NOT NULL,"
                + " newspaper_cid TEXT NOT NULL, category_name TEXT NOT NULL, newspaper_order INTEGER)");
        exec(db, NewspapersToCategoriesTable.CATEGORY_INDEXES);
        exec(db, "CREATE TABLE newspaper_group (service_id INTEGER NOT NULL, min_items INTEGER,"
                + " name TEXT, cids TEXT)");
        exec(db, NewspaperGroupTable.GROUP_INDEXES);
        exec(db, "CREATE TABLE newspaper_supplement (service_id INTEGER NOT NULL, cid TEXT NOT NULL,"
                + " parent_cid TEXT NOT NULL)");
        exec(db, NewspaperSupplementTable.SUPPLEMENT_INDEXES);
        exec(db, BundleDbAdapter.CREATE_TABLE);
        exec(db, NewspapersToBundlesDbAdapter.CREATE_TABLE);

        exec(db, MyLibraryItemDbAdapter.CREATE_TABLE);
        addColumns(db, "my_library_items", "sent_time TEXT", "background_color INTEGER",
                "expunge_version TEXT", "is_smartflow_disabled INTEGER", "is_bookmarks_restricted INTEGER",
                "is_page_printing_disabled INTEGER", "is_article_printing_disabled INTEGER",
                "is_comments_disabled INTEGER", "is_article_email_sharing_disabled INTEGER",
                "is_diggit_disabled INTEGER", "is_delicious_disabled INTEGER", "is_facebook_disabled INTEGER",
                "is_twitter_disabled INTEGER", "is_livejournal_disabled INTEGER", "is_wordpress_disabled INTEGER",
                "is_evernote_disabled INTEGER", "is_instapaper_disabled INTEGER", "is_onenote_disabled INTEGER",
                "is_translation_disabled INTEGER", "is_translation_disabled_by_publisher INTEGER",
                "is_copy_article_disabled INTEGER", "is_vote_disabled INTEGER", "enc_type INTEGER",
                "supplement_name TEXT", "parent_cid TEXT", "disable_feature1 INTEGER", "additional_raw_data TEXT",
                "width INTEGER", "height INTEGER", "message_date TEXT", "mylibrary_type INTEGER", "base_dir TEXT",
                "schedule TEXT", "is_sample_content INTEGER", "renew_error TEXT");
        exec(db, PageDbAdapter.CREATE_TABLE);
        // Page indexes run right after the page table, before any other table is created.
        exec(db, PageTable.INDEX_STATEMENTS);
        exec(db, MyLibraryStatsDbAdapter.CREATE_TABLE);
        exec(db, "CREATE TABLE my_library_recent_orders (service_id INTEGER NOT NULL, cid TEXT NOT NULL,"
                + " issue_date INTEGER, width INTEGER, height INTEGER)");
        exec(db, RecentOrdersDao.indexStatements);
        exec(db, "CREATE TABLE expunges (my_library_item_id INTEGER NOT NULL, page_number INTEGER, label TEXT,"
                + " label_orientation INTEGER, font_name TEXT, font_size REAL, font_color INTEGER,"
                + " border_style INTEGER, border_thickness REAL, border_color INTEGER, fill_color INTEGER, rects TEXT)");
        exec(db, "CREATE TABLE issue_articles (article_id TEXT, cid TEXT NOT NULL, article_json TEXT)");
        exec(db, RadioItemDbAdapter.CREATE_TABLE);

        exec(db, "CREATE TABLE books (cid TEXT NOT NULL, bookmarks TEXT, highlights TEXT)");
        for (String table : new String[]{"books_catalog", "book_entity", "book_series", "book_entity_category",
                "book_entity_contributor", "book_entity_content", "book_entity_reference"}) {
            // Each of these book tables gets only an id column.
            exec(db, "CREATE TABLE " + table + " (id TEXT)");
        }

        exec(db, "CREATE TABLE reading_map_sta (type INTEGER NOT NULL, message TEXT)");
        // Reading-map indexes run last, after reading_map_sta exists.
        exec(db, ReadingMapIndexScripts.indexStatements);
    }

    /** A schema from another version is rebuilt: the stored data is a cache of the server's. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: every table goes, and onCreate rebuilds an empty schema for
        // newVersion.
        dropAll(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. Routing a downgrade here rebuilds the
        // schema instead.
        onUpgrade(db, oldVersion, newVersion);
    }

    private static void dropAll(SQLiteDatabase db) {
        // Lists user tables only; names starting with sqlite_ are SQLite's own and are excluded.
        android.database.Cursor cursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?", new String[]{"table", "sqlite_%"});
        java.util.ArrayList<String> tables = new java.util.ArrayList<>();
        try {
            // All names are gathered and the cursor is closed before any drop, so sqlite_master is
            // not changed while it is being read.
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // android_metadata is the platform's locale table, so it is kept.
            if (!"android_metadata".equals(table)) {
                // Dropping a table also drops its indexes, so no separate index cleanup is needed.
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        }
    }

    /** Runs each statement of a script; execSQL takes one statement at a time. */
    private static void exec(SQLiteDatabase db, String... scripts) {
        for (String script : scripts) {
            // A statement is split at every ';'. So no statement in a script may hold ';' inside a
            // literal or a trigger body. For example, "CREATE INDEX a ON t(x);CREATE INDEX b ON
            // t(y);" yields three pieces.
            for (String statement : script.split(";")) {
                // The blank piece after a trailing ';' (the third piece above) is skipped, because
                // execSQL would reject an empty statement.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }
    }

    private static void addColumns(SQLiteDatabase db, String table, String... columns) {
        for (String column : columns) {
            // SQLite adds one column per ALTER statement, so a list of n columns runs n
            // statements. A failing one stops the loop and leaves the earlier ones applied.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
        }
    }
}
