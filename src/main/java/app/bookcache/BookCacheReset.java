/*
 * Wipes the cached book tables once a configured interval has passed since the last wipe. The last
 * wipe time is kept in milliseconds in the app preferences; resetIfExpired deletes all rows of
 * seven tables, stamps the new time and returns true, and otherwise returns false with nothing
 * changed.
 */
package app.bookcache;

import app.access.DatabaseHelper;
import app.database.ArchiveDao;
import app.factories.AppConfiguration;
import app.factories.AppSettings;

public final class BookCacheReset {
    public final AppSettings settings;
    public final AppConfiguration configuration;
    public final ArchiveDao archiveDao;

    public BookCacheReset(AppConfiguration appConfiguration, AppSettings appSettings, ArchiveDao archiveDao) {
        configuration = appConfiguration;
        settings = appSettings;
        this.archiveDao = archiveDao;
    }

    public final boolean resetIfExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        AppSettings appSettings = settings;
        // A missing stamp reads as 0, so the first call resets. A clock set backwards gives a
        // negative gap, and the reset is skipped.
        if (currentTimeMillis - appSettings.getPreferences().getLong("books_reset_cache_time", 0L) < configuration.cache.resetInterval) {
            return false;
        }
        DatabaseHelper databaseHelper = archiveDao.databaseHelper;
        databaseHelper.getDatabase().delete("books_catalog", null, null);
        databaseHelper.getDatabase().delete("book_entity", null, null);
        databaseHelper.getDatabase().delete("book_series", null, null);
        databaseHelper.getDatabase().delete("book_entity_category", null, null);
        databaseHelper.getDatabase().delete("book_entity_contributor", null, null);
        databaseHelper.getDatabase().delete("book_entity_content", null, null);
        databaseHelper.getDatabase().delete("book_entity_reference", null, null);
        // The stamp is written only after the deletes, so a delete that throws leaves the old
        // stamp and the next call tries again.
        long resetTimeMillis = System.currentTimeMillis();
        appSettings.getPreferences().edit().putLong("books_reset_cache_time", resetTimeMillis).apply();
        return true;
    }
}
