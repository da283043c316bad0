/*
 * Runs one bound RoomSQLiteQuery inside a transaction and turns every result row into a
 * Publication2, returning them as an ArrayList in cursor order. PublicationDaoImpl2 builds one per
 * read and hands it to CoroutinesRoom.createFlow, so call can run once per emission on the same
 * statement. Each call looks up column positions by name once, reads scalar columns with null
 * checks and rebuilds the three embedded objects from their prefixed columns. finalize gives the
 * statement back to Room's pool.
 */
package app.catalog7;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.publication.LatestIssue;
import app.publication.Publication2;
import app.publication.Publisher;
import app.masthead.local.MastheadLocalDto;

/**
 * Turns each result row into a Publication2. Both observePage and observeEntities use it, so the
 * statement may carry join columns beyond those looked up here.
 */
public final class QueryPublicationsCallable implements Callable {
    /**
     * Only its database field is used, to run the query and to open and close the transaction.
     */
    public final PublicationDaoImpl2 dao;
    /**
     * Arguments are bound before construction. call only reads the statement, and finalize
     * releases it.
     */
    public final androidx.room.RoomSQLiteQuery statement;

    public QueryPublicationsCallable(PublicationDaoImpl2 dao, androidx.room.RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() throws Exception {
        // Each call opens and ends its own transaction, so a rerun triggered by the Flow starts
        // fresh.
        androidx.room.RoomDatabase database = dao.database;
        // The inner finally runs first, so the cursor closes before database.endTransaction(). database.setTransactionSuccessful() is
        // reached only inside both try blocks.
        database.beginTransaction();
        try {
            // Runs the statement with its bound arguments on the shared database and returns a
            // cursor over the result rows.
            Cursor cursor = androidx.room.util.DBUtil.query(database, this.statement, false, null);
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing, so
                // any statement given here must return all 37 publication columns. Extra columns,
                // such as publicationId and categoryId from the join in observePage, are ignored
                // because only these names are looked up.
                int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int cidIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cid");
                int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int displayNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                int issnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "issn");
                int alternateNamesIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "alternateNames");
                int slugIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                int languageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "language");
                int isSupplementIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSupplement");
                int isFreeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFree");
                int isSmartIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSmart");
                int isVirtualIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isVirtual");
                int categoriesIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                int countriesIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "countries");
                int rankIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rank");
                int displayNameLangIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayNameLang");
                int countrySlugIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "countrySlug");
                int shortDescriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "shortDescription");
                int shortDescriptionLangIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "shortDescriptionLang");
                int fullDescriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fullDescription");
                int fullDescriptionLangIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fullDescriptionLang");
                int prnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prn");
                int maxBackIssuesIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "maxBackIssues");
                int mediaIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "media");
                int thumbnailUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
                // Embedded column names are the prefix joined directly to the field name with no
                // separator, as in latestIssueid or publishername. They match the names
                // PublicationInsertAdapter writes.
                int mastheadColorImageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "mastheadcolorImage");
                int mastheadWhiteImageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "mastheadwhiteImage");
                int latestIssueIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueid");
                int latestIssueCidIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuecid");
                int latestIssueKeyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuekey");
                int latestIssueDateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueissueDate");
                int latestIssueVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssueversion");
                int latestIssuePageHeightIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuepageHeight");
                int latestIssuePageWidthIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latestIssuepageWidth");
                int publisherIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publisherid");
                int publisherNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publishername");
                // The list is sized from the row count, so it does not grow while rows are added.
                ArrayList list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // id is read without a null check because Publication2 takes a primitive long.
                    long id = cursor.getLong(idIndex);
                    String cid = cursor.isNull(cidIndex) ? null : cursor.getString(cidIndex);
                    String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                    String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                    String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                    String issn = cursor.isNull(issnIndex) ? null : cursor.getString(issnIndex);
                    String alternateNames = cursor.isNull(alternateNamesIndex) ? null
                            : cursor.getString(alternateNamesIndex);
                    String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                    String language = cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex);
                    // Booleans stored as 1 or 0 are read back with nonzero meaning true.
                    boolean isSupplement = cursor.getInt(isSupplementIndex) != 0;
                    boolean isFree = cursor.getInt(isFreeIndex) != 0;
                    boolean isSmart = cursor.getInt(isSmartIndex) != 0;
                    boolean isVirtual = cursor.getInt(isVirtualIndex) != 0;
                    String categories = cursor.isNull(categoriesIndex) ? null : cursor.getString(categoriesIndex);
                    String countries = cursor.isNull(countriesIndex) ? null : cursor.getString(countriesIndex);
                    // Nullable numeric columns are boxed only when present, so NULL stays null
                    // instead of becoming 0.
                    Long rank = cursor.isNull(rankIndex) ? null : Long.valueOf(cursor.getLong(rankIndex));
                    String displayNameLang = cursor.isNull(displayNameLangIndex) ? null
                            : cursor.getString(displayNameLangIndex);
                    String countrySlug = cursor.isNull(countrySlugIndex) ? null : cursor.getString(countrySlugIndex);
                    String shortDescription = cursor.isNull(shortDescriptionIndex) ? null
                            : cursor.getString(shortDescriptionIndex);
                    String shortDescriptionLang = cursor.isNull(shortDescriptionLangIndex) ? null
                            : cursor.getString(shortDescriptionLangIndex);
                    String fullDescription = cursor.isNull(fullDescriptionIndex) ? null
                            : cursor.getString(fullDescriptionIndex);
                    String fullDescriptionLang = cursor.isNull(fullDescriptionLangIndex) ? null
                            : cursor.getString(fullDescriptionLangIndex);
                    String prn = cursor.isNull(prnIndex) ? null : cursor.getString(prnIndex);
                    Integer maxBackIssues = cursor.isNull(maxBackIssuesIndex) ? null
                            : Integer.valueOf(cursor.getInt(maxBackIssuesIndex));
                    String media = cursor.isNull(mediaIndex) ? null : cursor.getString(mediaIndex);
                    String thumbnailUrl = cursor.isNull(thumbnailUrlIndex) ? null
                            : cursor.getString(thumbnailUrlIndex);
                    // An embedded object is null only when all of its columns are null
                    MastheadLocalDto masthead;
                    // Example: colorImage "x" with whiteImage NULL yields MastheadLocalDto("x",
                    // null). Only two NULLs give a null masthead.
                    if (cursor.isNull(mastheadColorImageIndex) && cursor.isNull(mastheadWhiteImageIndex)) {
                        masthead = null;
                    } else {
                        String colorImage;
                        if (cursor.isNull(mastheadColorImageIndex)) {
                            colorImage = null;
                        } else {
                            colorImage = cursor.getString(mastheadColorImageIndex);
                        }
                        String whiteImage;
                        if (cursor.isNull(mastheadWhiteImageIndex)) {
                            whiteImage = null;
                        } else {
                            whiteImage = cursor.getString(mastheadWhiteImageIndex);
                        }
                        masthead = new MastheadLocalDto(colorImage, whiteImage);
                    }
                    LatestIssue latestIssue;
                    // All seven latest-issue columns must be NULL to give a null latestIssue.
                    // PublicationInsertAdapter writes that only when the issue itself was null,
                    // since a present issue always binds its id.
                    if (cursor.isNull(latestIssueIdIndex) && cursor.isNull(latestIssueCidIndex)
                            && cursor.isNull(latestIssueKeyIndex) && cursor.isNull(latestIssueDateIndex)
                            && cursor.isNull(latestIssueVersionIndex) && cursor.isNull(latestIssuePageHeightIndex)
                            && cursor.isNull(latestIssuePageWidthIndex)) {
                        latestIssue = null;
                    } else {
                        // The issue id is read as a primitive long, matching the primitive id the
                        // adapter writes.
                        long issueId = cursor.getLong(latestIssueIdIndex);
                        String issueCid = cursor.isNull(latestIssueCidIndex) ? null
                                : cursor.getString(latestIssueCidIndex);
                        String issueKey = cursor.isNull(latestIssueKeyIndex) ? null
                                : cursor.getString(latestIssueKeyIndex);
                        Long issueDate = cursor.isNull(latestIssueDateIndex) ? null
                                : Long.valueOf(cursor.getLong(latestIssueDateIndex));
                        Integer issueVersion = cursor.isNull(latestIssueVersionIndex) ? null
                                : Integer.valueOf(cursor.getInt(latestIssueVersionIndex));
                        Integer pageHeight = cursor.isNull(latestIssuePageHeightIndex) ? null
                                : Integer.valueOf(cursor.getInt(latestIssuePageHeightIndex));
                        Integer pageWidth = cursor.isNull(latestIssuePageWidthIndex) ? null
                                : Integer.valueOf(cursor.getInt(latestIssuePageWidthIndex));
                        latestIssue = new LatestIssue(issueId, issueCid, issueKey, issueDate, issueVersion,
                                pageHeight, pageWidth);
                    }
                    Publisher publisher;
                    // Publisher follows the same rule: a row with publisherid set and
                    // publishername NULL gives Publisher(id, null).
                    if (cursor.isNull(publisherIdIndex) && cursor.isNull(publisherNameIndex)) {
                        publisher = null;
                    } else {
                        long publisherId = cursor.getLong(publisherIdIndex);
                        String publisherName = null;
                        if (!cursor.isNull(publisherNameIndex)) {
                            publisherName = cursor.getString(publisherNameIndex);
                        }
                        publisher = new Publisher(publisherId, publisherName);
                    }
                    // The argument order differs from the column order: masthead follows
                    // isVirtual, latestIssue follows rank, and publisher follows prn. Match it
                    // against the Publication2 constructor, not the column list.
                    list.add(new Publication2(id, cid, type, name, displayName, issn, alternateNames, slug, language,
                            isSupplement, isFree, isSmart, isVirtual, masthead, categories, countries, rank,
                            latestIssue, displayNameLang, countrySlug, shortDescription, shortDescriptionLang,
                            fullDescription, fullDescriptionLang, prn, publisher, maxBackIssues, media,
                            thumbnailUrl));
                }
                // This is reached only after every row has been read. If building a Publication2
                // throws, the finally blocks run without it.
                database.setTransactionSuccessful();
                // createFlow emits this list, and an empty result gives an empty list rather than
                // null.
                return list;
            } finally {
                // This runs even when mapping a row throws, so no exception path leaves the cursor
                // open.
                cursor.close();
            }
        } finally {
            // Without setTransactionSuccessful the transaction is rolled back. The callable only
            // reads, so a rollback discards nothing.
            database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // Release returns the statement to RoomSQLiteQuery's shared pool. It waits for finalize
        // because createFlow may call this callable again with the same statement after each table
        // change.
        statement.release();
    }
}
