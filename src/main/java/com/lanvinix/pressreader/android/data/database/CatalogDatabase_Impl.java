/*
 * Defines the catalog's SQLite schema and hands out its DAOs. createOpenHelper builds a
 * RoomOpenHelper delegate that runs the CREATE statements on a new database. On every open, the
 * delegate stores the database and starts change tracking over TABLES. The same TABLES array
 * drives dropping, tracking and clearing, so it has to name every table CREATE makes. Each DAO
 * getter builds its implementation once, bound to this database, and returns that same instance
 * afterwards.
 */
package com.lanvinix.pressreader.android.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.catalog7.EntityStore;
import app.catalog7.FavoritesStore;
import app.catalog7.IssueDao;
import app.catalog7.IssueDaoImpl;
import app.catalog7.NorviRenDaoImpl;
import app.catalog7.PublicationCategoryDao;
import app.catalog7.PublicationCategoryDaoImpl;
import app.catalog7.PublicationDaoImpl;
import app.catalog7.PublicationDaoImpl2;
import app.catalog7.PublicationObserver;
import app.catalog7.RecommendedPublicationDao;
import app.catalog7.RecommendedPublicationDaoImpl;

/**
 * The catalog database as Room builds it (Room.databaseBuilder finds this class by its name): the
 * tables the DAOs write, and one DAO instance each, made on first use.
 */
public final class CatalogDatabase_Impl extends CatalogDatabase {
    /**
     * The schema version. It is given to the delegate and also forms the identity string, which is
     * "catalog-1" at version 1.
     */
    static final int VERSION = 1;

    /**
     * Lists every table CREATE makes, in the same order. dropAllTables, the invalidation tracker
     * and clearAllTables all loop over this array, so a table missing here is not dropped, tracked
     * or cleared.
     */
    static final String[] TABLES = {"publications", "publication_category", "publication_category_cross_ref",
            "publications_favorite", "publications_recommended", "recently_read", "issues"};

    /**
     * createAllTables runs these in order, and IF NOT EXISTS makes a rerun over existing tables do
     * nothing. The cross-reference table's key is the pair of ids, so a publication links to a
     * given category at most once.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `publications` (`id` INTEGER NOT NULL, `cid` TEXT, `type` TEXT, `name` TEXT, "
                    + "`displayName` TEXT, `issn` TEXT, `alternateNames` TEXT, `slug` TEXT, `language` TEXT, "
                    + "`isSupplement` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSmart` INTEGER NOT NULL, "
                    + "`isVirtual` INTEGER NOT NULL, `categories` TEXT, `countries` TEXT, `rank` INTEGER, "
                    + "`displayNameLang` TEXT, `countrySlug` TEXT, `shortDescription` TEXT, `shortDescriptionLang` TEXT, "
                    + "`fullDescription` TEXT, `fullDescriptionLang` TEXT, `prn` TEXT, `maxBackIssues` INTEGER, `media` TEXT, "
                    + "`thumbnailUrl` TEXT, `mastheadcolorImage` TEXT, `mastheadwhiteImage` TEXT, `latestIssueid` INTEGER, "
                    + "`latestIssuecid` TEXT, `latestIssuekey` TEXT, `latestIssueissueDate` INTEGER, `latestIssueversion` INTEGER, "
                    + "`latestIssuepageHeight` INTEGER, `latestIssuepageWidth` INTEGER, `publisherid` INTEGER, "
                    + "`publishername` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `publication_category` (`id` INTEGER NOT NULL, `name` TEXT, `displayName` TEXT, "
                    + "`slug` TEXT, `iso` TEXT, `publicationsCount` INTEGER NOT NULL, `titlePublicationCid` TEXT, "
                    + "`isCountry` INTEGER NOT NULL, `displayNameLang` TEXT, `imageUrl` TEXT, `categoryType` TEXT, "
                    + "PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `publication_category_cross_ref` (`publicationId` INTEGER NOT NULL, "
                    + "`categoryId` INTEGER NOT NULL, PRIMARY KEY(`publicationId`, `categoryId`))",
            "CREATE TABLE IF NOT EXISTS `publications_favorite` (`cid` TEXT NOT NULL, PRIMARY KEY(`cid`))",
            "CREATE TABLE IF NOT EXISTS `publications_recommended` (`cid` TEXT NOT NULL, `order` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`cid`))",
            "CREATE TABLE IF NOT EXISTS `recently_read` (`cid` TEXT NOT NULL, `date` INTEGER, `width` INTEGER, "
                    + "`height` INTEGER, PRIMARY KEY(`cid`))",
            "CREATE TABLE IF NOT EXISTS `issues` (`key` TEXT NOT NULL, `isMyNewspaper` INTEGER NOT NULL, "
                    + "`maxBackIssues` INTEGER NOT NULL, `pagesCount` INTEGER NOT NULL, `thumbnailUrl` TEXT, "
                    + "`categorycategoryId` TEXT, `categoryname` TEXT, `categorytype` TEXT, `issueid` INTEGER NOT NULL, "
                    + "`issueversion` INTEGER NOT NULL, `issuecid` TEXT, `issuekey` TEXT, `issuedateDisplayName` TEXT, "
                    + "`issuedate` INTEGER, `issueprofileId` INTEGER NOT NULL, `newspaperculture` TEXT, "
                    + "`newspaperenableSmart` INTEGER NOT NULL, `newspaperimageBackgroundColor` TEXT, "
                    + "`newspaperisoLanguage` TEXT, `newspapername` TEXT, `newspapercolorImage` TEXT, "
                    + "`newspaperwhiteImage` TEXT, `subscriptionsInfobasicPrice` TEXT, "
                    + "`subscriptionsInfoisFreeContent` INTEGER NOT NULL, "
                    + "`subscriptionsInforequiredAuthenticatedUser` INTEGER NOT NULL, `subscriptionsInfosingleIssuePrice` TEXT, "
                    + "`slugscountry` TEXT, `slugsnewspaper` TEXT, PRIMARY KEY(`key`))",
    };

    /**
     * Each DAO field is null until its getter first runs. volatile makes a thread that sees a
     * non-null reference outside the lock also see the finished object.
     */
    private volatile PublicationObserver clipDao;
    private volatile EntityStore settingsDao;
    private volatile IssueDao pageDao;
    private volatile FavoritesStore issueDao;
    private volatile PublicationCategoryDao cacheDao;
    private volatile RecommendedPublicationDao historyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The open helper calls createAllTables for a database that has no schema yet, and
        // dropAllTables when it rebuilds one from scratch.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops tables in TABLES order; IF EXISTS lets a partly created schema be dropped
                // without errors.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database on the RoomDatabase first, then starts the
                // invalidation tracker on it, so writes to any table in TABLES reach observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // Room stores this identity string in the database file and compares it on open, to match
        // the file against this schema.
        RoomOpenHelper callback = new RoomOpenHelper(config, delegate, "catalog-" + VERSION);
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks exactly the tables the schema creates.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Clearing deletes every row and then vacuums the file, so it is refused on the main
        // thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All the deletes share one transaction, so if one DELETE throws, no table is emptied.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs even when a DELETE failed: it checkpoints the write-ahead log into the main
            // file before VACUUM compacts that file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction. When a caller's outer transaction
            // is still open, the rows are gone but the file is not compacted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PublicationObserver getClipDao() {
        // Double-checked locking on this database. The unlocked test skips the lock once the DAO
        // exists; the locked test stops two threads that both saw null from each building one.
        if (clipDao == null) {
            synchronized (this) {
                if (clipDao == null) clipDao = new NorviRenDaoImpl(this);
            }
        }
        return clipDao;
    }

    @Override
    public EntityStore getSettingsDao() {
        if (settingsDao == null) {
            synchronized (this) {
                if (settingsDao == null) settingsDao = new PublicationDaoImpl2(this);
            }
        }
        return settingsDao;
    }

    @Override
    public IssueDao getPageDao() {
        if (pageDao == null) {
            synchronized (this) {
                if (pageDao == null) pageDao = new IssueDaoImpl(this);
            }
        }
        return pageDao;
    }

    @Override
    public FavoritesStore getIssueDao() {
        if (issueDao == null) {
            synchronized (this) {
                if (issueDao == null) issueDao = new PublicationDaoImpl(this);
            }
        }
        return issueDao;
    }

    @Override
    public PublicationCategoryDao getCacheDao() {
        if (cacheDao == null) {
            synchronized (this) {
                if (cacheDao == null) cacheDao = new PublicationCategoryDaoImpl(this);
            }
        }
        return cacheDao;
    }

    @Override
    public RecommendedPublicationDao getHistoryDao() {
        if (historyDao == null) {
            synchronized (this) {
                if (historyDao == null) historyDao = new RecommendedPublicationDaoImpl(this);
            }
        }
        return historyDao;
    }
}
