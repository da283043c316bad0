/*
 * Maps a MyLibraryItem to column values and writes them to the library table through the database
 * held by AppContainer. save chooses between update and insert by the item's row id. update
 * rewrites the full mapping from toValues, while updateStateFlags, updateDownloadDate and saveSize
 * change only their own columns through write. Every write first looks up the database and does
 * nothing, or returns -1, when it is null, and it logs and swallows exceptions instead of throwing
 * them. Dates are stored as year-month-day text in a US locale.
 */
package app.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di4.AppContainer;
import app.library.MyLibraryItem;
import logging.Logger;

/**
 * Writes My Library items to the my_library_items table, the row layout MyLibraryCatalog.loadItems
 * reads back: each column here is the one that loader reads into the same field. The row id is
 * the table's ROWID.
 */
public final class LibraryStorage {
    /**
     * All statements target this one table and address rows by ROWID, which is the id insert
     * returns.
     */
    private static final String TABLE = "my_library_items";

    /** SimpleDateFormat is not thread-safe, so each thread gets its own. */
    public static final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
        private final String pattern;

        public DateFormatThreadLocal(String pattern) {
            this.pattern = pattern;
        }

        @Override
        protected SimpleDateFormat initialValue() {
            // Runs once per thread, on that thread's first get, so threads never share a formatter
            // instance.
            return new SimpleDateFormat(pattern, Locale.US);
        }
    }

    /** Day precision, fixed digits whatever the device locale. */
    public static final DateFormatThreadLocal downloadDateFormat = new DateFormatThreadLocal("yyyy-MM-dd");
    /**
     * A single instance for every caller, with the same pattern as downloadDateFormat; toValues
     * uses it for expiration_date.
     */
    public static final SimpleDateFormat expirationDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private LibraryStorage() {
    }

    private static SQLiteDatabase database() {
        // Looked up on each call rather than cached, so every caller checks for null and turns the
        // call into a no-op.
        return AppContainer.instance().databaseHolder.getDatabase();
    }

    /** Adds the item as a new row and returns its row id, or -1 when the write failed. */
    public static long insert(MyLibraryItem item) {
        SQLiteDatabase db = database();
        if (db == null) {
            return -1;
        }
        try {
            // SQLiteDatabase.insert itself returns -1 when the insert fails; the catch maps thrown
            // exceptions to the same value.
            return db.insert(TABLE, null, toValues(item));
        } catch (Exception e) {
            Logger.logException(e);
            return -1;
        }
    }

    public static long computeRowId(MyLibraryItem item) {
        // Works like insert: each call adds another row and returns its new id, even for an item
        // that already has one.
        return insert(item);
    }

    public static long resolveStorageId(MyLibraryItem item) {
        // Also a plain insert, the same as computeRowId.
        return insert(item);
    }

    /** Rewrites every column of the item's row. */
    public static void update(MyLibraryItem item) {
        write(toValues(item), item.rowId);
    }

    /** Updates the item's row, or adds one for an item that has none yet. */
    public static void save(MyLibraryItem item) {
        // Only a positive id counts as stored. A failed insert leaves -1 in rowId, so the next
        // save tries to insert again.
        if (item.rowId > 0) {
            update(item);
        } else {
            item.rowId = insert(item);
        }
    }

    public static void delete(MyLibraryItem item) {
        SQLiteDatabase db = database();
        if (db == null) {
            return;
        }
        try {
            // Removes only this table's row; the expunge rows with the same id are deleted by
            // ItemSync.deleteForItem.
            db.delete(TABLE, "ROWID = ?", new String[]{String.valueOf(item.rowId)});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Writes just the state column; the flag bits are passed in by the caller, not read from an
     * item.
     */
    public static void updateStateFlags(int flags, long rowId) {
        ContentValues values = new ContentValues();
        values.put("state", flags);
        write(values, rowId);
    }

    public static void updateFlags(int flags, long rowId) {
        // Same as updateStateFlags.
        updateStateFlags(flags, rowId);
    }

    public static void updateDownloadDate(MyLibraryItem item) {
        ContentValues values = new ContentValues();
        // A null firstOpenDate stores today's date instead.
        values.put("download_date", formatDownloadDate(item.firstOpenDate));
        write(values, item.rowId);
    }

    /** Stores the page size, which loadItems reads as pageIndex (width) and lastPage (height). */
    public static void saveSize(MyLibraryItem item) {
        ContentValues values = new ContentValues();
        values.put("width", item.pageIndex);
        values.put("height", item.lastPage);
        write(values, item.rowId);
    }

    private static void write(ContentValues values, long rowId) {
        SQLiteDatabase db = database();
        if (db == null) {
            return;
        }
        try {
            // An id that matches no row changes nothing, and the returned row count is not
            // checked.
            db.update(TABLE, values, "ROWID = ?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static String formatDownloadDate(Date date) {
        return downloadDateFormat.get().format(date == null ? new Date() : date);
    }

    private static int flag(boolean value) {
        // Booleans are stored as the integers 1 and 0.
        return value ? 1 : 0;
    }

    private static ContentValues toValues(MyLibraryItem item) {
        ContentValues v = new ContentValues();
        v.put("issue_id", item.issueCode);
        v.put("title", item.title);
        v.put("pages_count", item.pageCount);
        v.put("enable_smart", flag(item.enableSmartFlag));
        v.put("parent_name", item.language);
        v.put("country", item.folderName);
        v.put("language", item.fallbackTitle);
        v.put("state", item.stateFlags.get());
        StringBuilder licenseUrls = new StringBuilder();
        // Each non-null, non-empty entry is followed by a newline, so entries a and b give
        // "a\nb\n" and an empty list gives an empty string.
        for (Object url : item.pendingTasks) {
            if (url != null && !TextUtils.isEmpty(url.toString())) {
                licenseUrls.append(url).append('\n');
            }
        }
        v.put("license_urls", licenseUrls.toString());
        v.put("current_page_number", item.currentPageNumber);
        v.put("certificate", item.storedTitle);
        v.put("advice", flag(item.isPurchasedFlag));
        v.put("is_right_to_left", flag(item.isLoadedFlag));
        v.put("message_id", item.downloadedBytes);
        v.put("sent_time", item.lastUpdated);
        v.put("download_date", formatDownloadDate(item.firstOpenDate));
        // Put only when set. An update leaves a stored expiration date unchanged when the item has
        // none, and an insert leaves the column at its default.
        if (item.expirationDate != null) {
            v.put("expiration_date", expirationDateFormat.format(item.expirationDate));
        }
        v.put("prevent_cleanup", flag(item.isSponsoredFlag));
        v.put("service_name", item.serviceName);
        // These four columns take the String.valueOf text of each value rather than the value
        // itself.
        v.put("sound_disabled", String.valueOf(item.radioState));
        v.put("language_support", String.valueOf(item.radioEnabled));
        v.put("background_color", String.valueOf(item.sortOrder));
        v.put("layout_version", String.valueOf(item.issueNumber));
        v.put("expunge_version", item.expungeVersion);
        v.put("is_opened", flag(item.isOwnedFlag));
        v.put("is_smartflow_disabled", flag(item.isFreeFlag));
        v.put("is_bookmarks_restricted", flag(item.isRadioFlag));
        v.put("is_page_printing_disabled", flag(item.isSmartFlag));
        v.put("is_article_printing_disabled", flag(item.isAudioFlag));
        v.put("is_comments_disabled", flag(item.isPaywalled));
        v.put("is_article_email_sharing_disabled", flag(item.isArchived));
        v.put("is_diggit_disabled", flag(item.isHidden));
        v.put("is_delicious_disabled", flag(item.isLocked));
        v.put("is_facebook_disabled", flag(item.isFavorite));
        v.put("is_twitter_disabled", flag(item.isNew));
        v.put("is_livejournal_disabled", flag(item.isSubscribed));
        v.put("is_wordpress_disabled", flag(item.isSample));
        v.put("is_evernote_disabled", flag(item.isSynced));
        v.put("is_instapaper_disabled", flag(item.isSupplementAvailable));
        v.put("is_onenote_disabled", flag(item.isDownloadPaused));
        v.put("is_translation_disabled", flag(item.isRead));
        v.put("is_translation_disabled_by_publisher", flag(item.isMarkedForDelete));
        v.put("is_copy_article_disabled", flag(item.isSelected));
        v.put("is_vote_disabled", flag(item.enableSmart));
        v.put("enc_type", item.version);
        v.put("supplement_name", item.supplementUrl);
        v.put("parent_cid", item.previewUrl);
        v.put("disable_feature1", item.disableFeature1);
        v.put("additional_raw_data", item.localPath);
        v.put("width", item.pageIndex);
        v.put("height", item.lastPage);
        v.put("message_date", item.lastAccess);
        if (item.catalogEntry != null) {
            // The ordinal is stored, so reordering the constants of catalogEntry's type changes
            // what existing rows mean. A null entry leaves the column as it does for
            // expiration_date.
            v.put("mylibrary_type", item.catalogEntry.ordinal());
        }
        // Unlike expiration_date, a null cacheDir is written as null, which clears any stored
        // path.
        v.put("base_dir", item.cacheDir == null ? null : item.cacheDir.getAbsolutePath());
        v.put("schedule", item.schedule);
        v.put("is_sample_content", flag(item.isReadStateSaved));
        v.put("renew_error", flag(item.isDirty));
        return v;
    }
}
