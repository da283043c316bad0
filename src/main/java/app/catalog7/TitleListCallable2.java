/*
 * Loads publication rows through a prepared Room query and maps each one into a Publication2
 * carrying optional masthead, latest-issue and publisher sub-objects. The constructor only
 * captures the database wrapper and the query. call() begins a transaction on database.db, runs
 * the query, resolves all column positions up front, and then builds one object per cursor row
 * into a list. Cursor closing and transaction ending sit in nested finally blocks, so both happen
 * however call() exits. The prepared query lives as long as this object and is released when it is
 * finalized.
 */
package app.catalog7;

import android.database.Cursor;

import app.masthead.local.MastheadLocalDto;
import app.publication.LatestIssue;
import app.publication.Publication2;
import app.publication.Publisher;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the query inside a transaction and maps every row to a publication.
 */
public final class TitleListCallable2 implements Callable {
    /**
     * Its db handle serves both the transaction and the query, which keeps the cursor read inside
     * the transaction that call() opens.
     */
    public final AppDatabase database;
    /**
     * Prepared statement and bound arguments, kept for the object's lifetime so call() can be
     * repeated. It is released only from finalize().
     */
    public final androidx.room.RoomSQLiteQuery query;

    /**
     * Only captures the two references. Nothing touches the database until call() runs.
     */
    public TitleListCallable2(AppDatabase database, androidx.room.RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    /**
     * The result is an ArrayList of Publication2, exposed as Object through the raw Callable, so
     * the caller must cast it. Failures from the query or a column lookup propagate only after
     * cleanup, and no partial list escapes.
     */
    @Override
    public final Object call() {
        // Begun before the query so the whole read, including the flattened nested columns, runs
        // inside one transaction on this handle.
        database.db.beginTransaction();
        try {
            // Typed as android.database.Cursor and run on the same handle as the transaction, with
            // no cancellation signal passed.
            final Cursor cursor = androidx.room.util.DBUtil.query(database.db, query, false, null);
            try {
                // All positions are resolved once, outside the loop. getColumnIndexOrThrow throws
                // when a named column is absent from the result, so a query missing any of these
                // columns fails before mapping starts.
                final var cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final var cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cid");
                final var cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                final var cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final var cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                final var cursorIndexOfIssn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "issn");
                final var cursorIndexOfAlternateNames = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "alternateNames");
                final var cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                final var cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "language");
                final var cursorIndexOfIsSupplement = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSupplement");
                final var cursorIndexOfIsFree = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFree");
                final var cursorIndexOfIsSmart = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSmart");
                final var cursorIndexOfIsVirtual = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isVirtual");
                final var cursorIndexOfCategories = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                final var cursorIndexOfCountries = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "countries");
                final var cursorIndexOfRank = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rank");
                final var cursorIndexOfDisplayNameLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayNameLang");
                final var cursorIndexOfCountrySlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "countrySlug");
                final var cursorIndexOfShortDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "shortDescription");
                final var cursorIndexOfShortDescriptionLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "shortDescriptionLang");
                final var cursorIndexOfFullDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fullDescription");
                final var cursorIndexOfFullDescriptionLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fullDescriptionLang");
                final var cursorIndexOfPrn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prn");
                final var cursorIndexOfMaxBackIssues = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "maxBackIssues");
                final var cursorIndexOfMedia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "media");
                final var cursorIndexOfThumbnailUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
                // Masthead images come back as two flat columns with a "masthead" prefix and are
                // folded into one MastheadLocalDto per row below.
                final var cursorIndexOfColorImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "mastheadcolorImage");
                final var cursorIndexOfWhiteImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "mastheadwhiteImage");
                // The seven "latestIssue"-prefixed columns describe the nested issue. The 1 suffix
                // separates these variables from the publication's own id and cid.
                final var cursorIndexOfId1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueid");
                final var cursorIndexOfCid1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuecid");
                final var cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuekey");
                final var cursorIndexOfIssueDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueissueDate");
                final var cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueversion");
                final var cursorIndexOfPageHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuepageHeight");
                final var cursorIndexOfPageWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuepageWidth");
                // The two "publisher"-prefixed columns describe the nested publisher. The 2 and 1
                // suffixes keep them apart from the publication's id and name.
                final var cursorIndexOfId2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publisherid");
                final var cursorIndexOfName1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publishername");
                // Capacity is taken from the row count so adding rows never triggers a resize. An
                // empty result skips the loop and returns an empty list.
                final ArrayList<Publication2> arrayList = new ArrayList(cursor.getCount());
                // The cursor begins before the first row, and moveToNext returns false once it
                // passes the last, so every row is mapped once.
                while (cursor.moveToNext()) {
                    // The publication id is taken as a primitive long with no isNull check, so the
                    // mapping assumes this column always holds a value.
                    final var id = cursor.getLong(cursorIndexOfId);
                    final String cid;
                    // Checking isNull before getString turns a SQL NULL into a Java null. Every
                    // nullable text field below follows this same shape.
                    if (cursor.isNull(cursorIndexOfCid))
                        cid = null;
                    else
                        cid = cursor.getString(cursorIndexOfCid);
                    final String type;
                    if (cursor.isNull(cursorIndexOfType))
                        type = null;
                    else
                        type = cursor.getString(cursorIndexOfType);
                    final String name;
                    if (cursor.isNull(cursorIndexOfName))
                        name = null;
                    else
                        name = cursor.getString(cursorIndexOfName);
                    final String displayName;
                    if (cursor.isNull(cursorIndexOfDisplayName))
                        displayName = null;
                    else
                        displayName = cursor.getString(cursorIndexOfDisplayName);
                    final String issn;
                    if (cursor.isNull(cursorIndexOfIssn))
                        issn = null;
                    else
                        issn = cursor.getString(cursorIndexOfIssn);
                    final String alternateNames;
                    if (cursor.isNull(cursorIndexOfAlternateNames))
                        alternateNames = null;
                    else
                        alternateNames = cursor.getString(cursorIndexOfAlternateNames);
                    final String slug;
                    if (cursor.isNull(cursorIndexOfSlug))
                        slug = null;
                    else
                        slug = cursor.getString(cursorIndexOfSlug);
                    final String language;
                    if (cursor.isNull(cursorIndexOfLanguage))
                        language = null;
                    else
                        language = cursor.getString(cursorIndexOfLanguage);
                    // These flags are integers in storage, and any nonzero value maps to true: 0
                    // gives false, while 1 or 5 give true. There is no null check, so the columns
                    // are treated as required.
                    final var isSupplement = cursor.getInt(cursorIndexOfIsSupplement) != 0;
                    final var isFree = cursor.getInt(cursorIndexOfIsFree) != 0;
                    final var isSmart = cursor.getInt(cursorIndexOfIsSmart) != 0;
                    final var isVirtual = cursor.getInt(cursorIndexOfIsVirtual) != 0;
                    final String categories;
                    if (cursor.isNull(cursorIndexOfCategories))
                        categories = null;
                    else
                        categories = cursor.getString(cursorIndexOfCategories);
                    final String countries;
                    if (cursor.isNull(cursorIndexOfCountries))
                        countries = null;
                    else
                        countries = cursor.getString(cursorIndexOfCountries);
                    // Kept boxed so a NULL rank stays null rather than reading as 0, keeping a
                    // missing rank distinct from rank 0.
                    final Long rank;
                    if (cursor.isNull(cursorIndexOfRank))
                        rank = null;
                    else
                        rank = cursor.getLong(cursorIndexOfRank);
                    final String displayNameLang;
                    if (cursor.isNull(cursorIndexOfDisplayNameLang))
                        displayNameLang = null;
                    else
                        displayNameLang = cursor.getString(cursorIndexOfDisplayNameLang);
                    final String countrySlug;
                    if (cursor.isNull(cursorIndexOfCountrySlug))
                        countrySlug = null;
                    else
                        countrySlug = cursor.getString(cursorIndexOfCountrySlug);
                    final String shortDescription;
                    if (cursor.isNull(cursorIndexOfShortDescription))
                        shortDescription = null;
                    else
                        shortDescription = cursor.getString(cursorIndexOfShortDescription);
                    final String shortDescriptionLang;
                    if (cursor.isNull(cursorIndexOfShortDescriptionLang))
                        shortDescriptionLang = null;
                    else
                        shortDescriptionLang = cursor.getString(cursorIndexOfShortDescriptionLang);
                    final String fullDescription;
                    if (cursor.isNull(cursorIndexOfFullDescription))
                        fullDescription = null;
                    else
                        fullDescription = cursor.getString(cursorIndexOfFullDescription);
                    final String fullDescriptionLang;
                    if (cursor.isNull(cursorIndexOfFullDescriptionLang))
                        fullDescriptionLang = null;
                    else
                        fullDescriptionLang = cursor.getString(cursorIndexOfFullDescriptionLang);
                    final String prn;
                    if (cursor.isNull(cursorIndexOfPrn))
                        prn = null;
                    else
                        prn = cursor.getString(cursorIndexOfPrn);
                    // Boxed for the same reason as rank: NULL gives null, while a stored 0 gives
                    // 0.
                    final Integer maxBackIssues;
                    if (cursor.isNull(cursorIndexOfMaxBackIssues))
                        maxBackIssues = null;
                    else
                        maxBackIssues = cursor.getInt(cursorIndexOfMaxBackIssues);
                    final String media;
                    if (cursor.isNull(cursorIndexOfMedia))
                        media = null;
                    else
                        media = cursor.getString(cursorIndexOfMedia);
                    final String thumbnailUrl;
                    if (cursor.isNull(cursorIndexOfThumbnailUrl))
                        thumbnailUrl = null;
                    else
                        thumbnailUrl = cursor.getString(cursorIndexOfThumbnailUrl);
                    final MastheadLocalDto masthead;
                    // No masthead is built only when both image columns are NULL. Otherwise the
                    // DTO is created and the absent image stays null. For example, colorImage NULL
                    // with whiteImage "w.png" gives MastheadLocalDto(null, "w.png").
                    if (cursor.isNull(cursorIndexOfColorImage) && cursor.isNull(cursorIndexOfWhiteImage))
                        masthead = null;
                    else {
                        final String colorImage1;
                        if (cursor.isNull(cursorIndexOfColorImage))
                            colorImage1 = null;
                        else
                            colorImage1 = cursor.getString(cursorIndexOfColorImage);
                        final String whiteImage1;
                        if (cursor.isNull(cursorIndexOfWhiteImage))
                            whiteImage1 = null;
                        else
                            whiteImage1 = cursor.getString(cursorIndexOfWhiteImage);
                        masthead = new MastheadLocalDto(colorImage1, whiteImage1);
                    }
                    LatestIssue latestIssue;
                    // The latest issue becomes null only if all seven of its columns are NULL. Any
                    // one populated column, even just the issue date, causes the object to be
                    // built.
                    if (cursor.isNull(cursorIndexOfId1) && cursor.isNull(cursorIndexOfCid1) && cursor.isNull(cursorIndexOfKey) && cursor.isNull(cursorIndexOfIssueDate) && cursor.isNull(cursorIndexOfVersion) && cursor.isNull(cursorIndexOfPageHeight) && cursor.isNull(cursorIndexOfPageWidth))
                        latestIssue = null;
                    else {
                        // Inside this branch the issue id is fetched as a primitive long with no
                        // isNull check. The remaining six values are nullable strings or boxed
                        // numbers.
                        final var id1 = cursor.getLong(cursorIndexOfId1);
                        final String cid1;
                        if (cursor.isNull(cursorIndexOfCid1))
                            cid1 = null;
                        else
                            cid1 = cursor.getString(cursorIndexOfCid1);
                        final String key;
                        if (cursor.isNull(cursorIndexOfKey))
                            key = null;
                        else
                            key = cursor.getString(cursorIndexOfKey);
                        // Date, version and page dimensions are each boxed so any of them can be
                        // absent independently.
                        final Long issueDate;
                        if (cursor.isNull(cursorIndexOfIssueDate))
                            issueDate = null;
                        else
                            issueDate = cursor.getLong(cursorIndexOfIssueDate);
                        final Integer version;
                        if (cursor.isNull(cursorIndexOfVersion))
                            version = null;
                        else
                            version = cursor.getInt(cursorIndexOfVersion);
                        final Integer pageHeight;
                        if (cursor.isNull(cursorIndexOfPageHeight))
                            pageHeight = null;
                        else
                            pageHeight = cursor.getInt(cursorIndexOfPageHeight);
                        final Integer pageWidth;
                        if (cursor.isNull(cursorIndexOfPageWidth))
                            pageWidth = null;
                        else
                            pageWidth = cursor.getInt(cursorIndexOfPageWidth);
                        latestIssue = new LatestIssue(id1, cid1, key, issueDate, version, pageHeight, pageWidth);
                    }
                    Publisher publisher;
                    // Follows the same all-NULL rule as the other nested objects: the publisher is
                    // null only when both its id and its name are NULL.
                    if (cursor.isNull(cursorIndexOfId2) && cursor.isNull(cursorIndexOfName1))
                        publisher = null;
                    else {
                        // Read as a primitive once a publisher is known to exist. A row with an id
                        // but a NULL name yields a Publisher whose name is null.
                        final var id2 = cursor.getLong(cursorIndexOfId2);
                        final String name1;
                        if (cursor.isNull(cursorIndexOfName1))
                            name1 = null;
                        else
                            name1 = cursor.getString(cursorIndexOfName1);
                        publisher = new Publisher(id2, name1);
                    }
                    // The arguments do not follow the column order: masthead sits after isVirtual,
                    // latestIssue after rank, and publisher after prn. A new or reordered field
                    // has to be changed both in the index lookups above and here.
                    Publication2 publication = new Publication2(id, cid, type, name, displayName, issn, alternateNames, slug, language, isSupplement, isFree, isSmart, isVirtual, masthead, categories, countries, rank, latestIssue, displayNameLang, countrySlug, shortDescription, shortDescriptionLang, fullDescription, fullDescriptionLang, prn, publisher, maxBackIssues, media, thumbnailUrl);
                    arrayList.add(publication);
                }
                // Reached only after the loop has mapped every row. If mapping throws, this call
                // is skipped and endTransaction closes the transaction without committing it.
                database.db.setTransactionSuccessful();
                // The return inside the try still triggers both finally blocks: the inner one
                // closes the cursor, then the outer one ends the transaction.
                return arrayList;
            } finally {
                // The inner finally guarantees the cursor is closed on both normal and exceptional
                // exit, and that this happens before the transaction ends.
                cursor.close();
            }
        } finally {
            // Executes however call() leaves, returning or throwing, so the transaction opened at
            // the top is never left open.
            database.db.endTransaction();
        }
    }

    /**
     * Releasing from finalize ties the query to this object's lifetime. call() may be repeated
     * until the object is collected, and the query must not be used after release.
     */
    @Override
    public final void finalize() {
        query.release();
    }
}
