package app.access

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.readingmap.ReadingMapIndexScripts
import app.database.CategoriesDao
import app.database.CountriesDao
import app.database.NewspaperGroupTable
import app.database.NewspaperSupplementTable
import app.database.NewspapersDao
import app.database.NewspapersToCategoriesTable
import app.database.NewspapersToCountriesTable
import app.database.tables.PageTable
import app.factories.AppConfiguration
import data.recent.RecentOrdersDao
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's own SQLite database (catalog, library, pages, statistics and caches), named after the
 * app like its preferences. The tables hold the columns the DAOs write and read; the index
 * statements come from the table classes.
 */
open class DatabaseHolder(context: Context) :
    SQLiteOpenHelper(context, AppConfiguration.databaseName, null, VERSION) {

    /** Raised by [onDataChanged]; a reader that keeps query results compares it to drop them. */
    val dataVersion = AtomicLong()

    fun getDatabase(): SQLiteDatabase = writableDatabase

    fun database(): SQLiteDatabase = writableDatabase

    /** Called after a bulk change of the catalog rows, such as a service's catalog cleared. */
    fun onDataChanged() {
        dataVersion.incrementAndGet()
    }

    override fun onCreate(db: SQLiteDatabase) {
        TABLES.forEach { db.execSQL(it) }
        listOf(
            NewspaperGroupTable.GROUP_INDEXES, NewspaperSupplementTable.SUPPLEMENT_INDEXES,
            NewspapersToCategoriesTable.CATEGORY_INDEXES, NewspapersToCountriesTable.COUNTRY_INDEXES,
            CategoriesDao.categoryIndexSql, CountriesDao.countryIndexSql, NewspapersDao.latestDateIndexSql,
            PageTable.INDEX_STATEMENTS, RecentOrdersDao.indexStatements, ReadingMapIndexScripts.indexStatements,
        ).forEach { statements -> statements.forEach { db.execSQL(it) } }
    }

    /** A database of another version is rebuilt empty; the catalog and library load again. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        rebuild(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        rebuild(db)
    }

    private fun rebuild(db: SQLiteDatabase) {
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null).use { c ->
            val names = ArrayList<String>()
            while (c.moveToNext()) names.add(c.getString(0))
            names.forEach { db.execSQL("DROP TABLE IF EXISTS \"$it\"") }
        }
        onCreate(db)
    }

    companion object {
        const val VERSION = 42

        private const val LIBRARY_FLAGS = "is_smartflow_disabled INTEGER, is_bookmarks_restricted INTEGER, " +
            "is_page_printing_disabled INTEGER, is_article_printing_disabled INTEGER, is_comments_disabled INTEGER, " +
            "is_article_email_sharing_disabled INTEGER, is_diggit_disabled INTEGER, is_delicious_disabled INTEGER, " +
            "is_facebook_disabled INTEGER, is_twitter_disabled INTEGER, is_livejournal_disabled INTEGER, " +
            "is_wordpress_disabled INTEGER, is_evernote_disabled INTEGER, is_instapaper_disabled INTEGER, " +
            "is_onenote_disabled INTEGER, is_translation_disabled INTEGER, is_translation_disabled_by_publisher INTEGER, " +
            "is_copy_article_disabled INTEGER, is_vote_disabled INTEGER"

        private val TABLES = listOf(
            "CREATE TABLE services (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, display_name TEXT, " +
                "client_name TEXT, url TEXT, application_url TEXT, user_name TEXT, activation_number TEXT, " +
                "activation_type INTEGER, activation_id TEXT, online_view_url TEXT, logon_name TEXT, full_name TEXT, " +
                "photo_url TEXT, account_number INTEGER, user_info TEXT)",
            "CREATE UNIQUE INDEX services_idx_by_name ON services(name)",
            "CREATE TABLE my_library_items (issue_id TEXT NOT NULL, title TEXT, pages_count INTEGER, enable_smart INTEGER, " +
                "parent_name TEXT, country TEXT, language TEXT, state INTEGER, license_urls TEXT, current_page_number INTEGER, " +
                "certificate TEXT, advice INTEGER, is_right_to_left INTEGER, message_id INTEGER, sent_time TEXT, " +
                "download_date TEXT, expiration_date TEXT, prevent_cleanup INTEGER, service_name TEXT, sound_disabled INTEGER, " +
                "language_support INTEGER, background_color INTEGER, layout_version INTEGER, expunge_version TEXT, " +
                "is_opened INTEGER, $LIBRARY_FLAGS, enc_type INTEGER, supplement_name TEXT, parent_cid TEXT, " +
                "disable_feature1 INTEGER, additional_raw_data TEXT, width INTEGER, height INTEGER, message_date TEXT, " +
                "mylibrary_type INTEGER, base_dir TEXT, schedule TEXT, is_sample_content INTEGER, renew_error TEXT)",
            "CREATE TABLE my_library_stats (issue_id TEXT NOT NULL, open_time TEXT, reported INTEGER)",
            "CREATE TABLE my_library_recent_orders (service_id INTEGER, cid TEXT, issue_date INTEGER, width INTEGER, height INTEGER)",
            "CREATE TABLE pages (my_library_item_id INTEGER NOT NULL, page_number INTEGER, page_name TEXT, " +
                "section_name TEXT, width INTEGER, height INTEGER, zoom_scales TEXT)",
            "CREATE TABLE expunges (my_library_item_id INTEGER NOT NULL, page_number INTEGER, label TEXT, " +
                "label_orientation INTEGER, font_name TEXT, font_size REAL, font_color INTEGER, border_style INTEGER, " +
                "border_thickness INTEGER, border_color INTEGER, fill_color INTEGER, rects TEXT)",
            "CREATE TABLE issue_articles (cid TEXT, article_id TEXT, article_json TEXT)",
            "CREATE TABLE subscriptions (id INTEGER PRIMARY KEY, service_name TEXT NOT NULL, cid TEXT NOT NULL, " +
                "title TEXT, country TEXT, language TEXT)",
            "CREATE TABLE newspapers (service_id INTEGER NOT NULL, cid TEXT NOT NULL, title TEXT, parent_name TEXT, " +
                "reading_allowed INTEGER, printing_allowed INTEGER, export_allowed INTEGER, enable_smart INTEGER, " +
                "background_color INTEGER, media TEXT, is_right_to_left INTEGER, rate INTEGER, supplement_name TEXT, " +
                "schedule TEXT, subscribed INTEGER, country_iso_code TEXT, title_is_free INTEGER, title_is_favorite INTEGER, " +
                "title_is_featured INTEGER, featured_order_num INTEGER, language TEXT, parent_cid TEXT, type INTEGER, " +
                "order_num INTEGER, is_language_supported INTEGER, language_iso TEXT, slug TEXT, date_latest INTEGER, " +
                "date_activated INTEGER, issue_version INTEGER, expunge_version TEXT, layout_version INTEGER, " +
                "radio_disabled INTEGER, preview_width INTEGER, preview_height INTEGER, PRIMARY KEY (service_id, cid))",
            "CREATE TABLE newspapers_latest_date (service_id INTEGER NOT NULL, cid TEXT NOT NULL, date_latest INTEGER)",
            "CREATE TABLE newspaper_group (service_id INTEGER NOT NULL, name TEXT, min_items INTEGER, cids TEXT)",
            "CREATE TABLE newspaper_supplement (service_id INTEGER NOT NULL, cid TEXT, parent_cid TEXT)",
            "CREATE TABLE newspaper_edition (service_id INTEGER NOT NULL, cid TEXT)",
            "CREATE TABLE newspaper_radio (service_id INTEGER NOT NULL, issue_id TEXT NOT NULL, current_article TEXT, " +
                "current_section TEXT, opened_articles TEXT)",
            "CREATE TABLE newspapers_to_countries (newspaper_service_id INTEGER NOT NULL, newspaper_cid TEXT NOT NULL, " +
                "country_iso_code TEXT)",
            "CREATE TABLE newspapers_to_categories (newspaper_service_id INTEGER NOT NULL, newspaper_cid TEXT NOT NULL, " +
                "category_name TEXT, newspaper_order INTEGER)",
            "CREATE TABLE newspapers_to_bundles (service_id INTEGER NOT NULL, cid TEXT NOT NULL, bundle_id TEXT, " +
                "price INTEGER, apply_to_sections INTEGER, is_exclude INTEGER, issue_date TEXT, issue_weekdays TEXT)",
            "CREATE TABLE countries (service_id INTEGER NOT NULL, iso_code TEXT NOT NULL, name TEXT)",
            "CREATE TABLE categories (service_id INTEGER NOT NULL, id INTEGER, name TEXT, display_name TEXT, slug TEXT, " +
                "parent_name TEXT, category_order INTEGER)",
            "CREATE TABLE bundles (service_id INTEGER NOT NULL, product_id TEXT NOT NULL, product_name TEXT, " +
                "product_type INTEGER, issue_date_from TEXT, issue_date_to TEXT, is_flexible INTEGER, is_renewable INTEGER, " +
                "is_renewable_in_appstore INTEGER, is_subscription INTEGER, bundle_start_date TEXT, issues_limit INTEGER, " +
                "prepaid_issues_expired_after TEXT, itunes_product_id TEXT)",
            "CREATE TABLE reading_map_sta (type INTEGER, message TEXT)",
            "CREATE TABLE books (cid TEXT NOT NULL, bookmarks TEXT, highlights TEXT)",
            "CREATE TABLE books_catalog (id TEXT)",
            "CREATE TABLE book_entity (id TEXT)",
            "CREATE TABLE book_series (id TEXT)",
            "CREATE TABLE book_entity_category (id TEXT)",
            "CREATE TABLE book_entity_contributor (id TEXT)",
            "CREATE TABLE book_entity_content (id TEXT)",
            "CREATE TABLE book_entity_reference (id TEXT)",
        )
    }
}
