/*
 * Room-backed issue store: inserts flatten nested issue records into the 28-column issues table,
 * and findIssue rebuilds one record from a row. Writes go through insert, which wraps an
 * InsertIssuesCallable; that callable opens a transaction and feeds each item to
 * issueInsertAdapter, whose bind fills the placeholders in the exact column order of its INSERT
 * statement. Reads are blocking: findIssue binds cid and date, queries on the calling thread, and
 * assembles the category, issue, newspaper with masthead, subscription and slug parts before
 * building the outer record. The database and adapter fields are shared with the callable.
 */
package app.catalog7;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.issue.dto.IssueInfoCategoryLocalDto;
import app.issue.dto.IssueInfoLocalDto;
import app.issue.dto.IssueLocalDto;
import app.issue.dto.IssueNewspaperLocalDto;
import app.issue.dto.IssueSlugsLocalDto;
import app.issue.dto.IssueSubscriptionLocalDto;
import app.masthead.local.MastheadLocalDto;
import app.remote.CommonUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class IssueDaoImpl implements IssueDao {
    /**
     * Shared with InsertIssuesCallable, which begins and ends transactions on it.
     */
    public final RoomDatabase database;
    /**
     * Built once per DAO, so the same insertion adapter and its compiled statement serve every
     * insert.
     */
    public final IssueInsertAdapter issueInsertAdapter;

    public IssueDaoImpl(RoomDatabase database) {
        this.database = database;
        this.issueInsertAdapter = new IssueInsertAdapter(database);
        // Created without being kept.
        new IssueDeleteStatement(database);
    }

    @Override
    public IssueInfoLocalDto findIssue(long date, String cid) {
        // Takes a pooled query with two arguments: index 1 is the cid and index 2 the date, the
        // reverse of the method's parameter order. For findIssue(7, "x1") the query runs with
        // issuecid = 'x1' and issuedate = 7.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM issues WHERE issuecid = ? AND issuedate = ?", 2);
        // A null cid binds NULL, and since issuecid = NULL is never true in SQL, the lookup then
        // returns null.
        if (cid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, cid);
        }
        acquire.bindLong(2, date);
        // Guards against running this blocking read on a thread that is inside a suspending Room
        // transaction.
        this.database.assertNotSuspendingTransaction();
        // Passing false tells Room not to copy the result into an in-memory cursor; rows are read
        // straight from the query cursor.
        Cursor query = DBUtil.query(this.database, acquire, false);
        IssueInfoLocalDto issueInfoLocalDto;
        try {
            // Each lookup throws if its column is absent, so these names must match the issues
            // table; nested parts use a prefix such as category, issue, newspaper,
            // subscriptionsInfo or slugs before the field name.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "isMyNewspaper");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "maxBackIssues");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "pagesCount");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "thumbnailUrl");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "categorycategoryId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "categoryname");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "categorytype");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "issueid");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "issueversion");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "issuecid");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "issuekey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "issuedateDisplayName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "issuedate");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "issueprofileId");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "newspaperculture");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "newspaperenableSmart");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "newspaperimageBackgroundColor");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "newspaperisoLanguage");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "newspapername");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "newspapercolorImage");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "newspaperwhiteImage");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "subscriptionsInfobasicPrice");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "subscriptionsInfoisFreeContent");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "subscriptionsInforequiredAuthenticatedUser");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "subscriptionsInfosingleIssuePrice");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "slugscountry");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "slugsnewspaper");
            // Stays null when no row matches, and that null is what the caller receives.
            issueInfoLocalDto = null;
            // Only the first row is mapped; any further rows with the same cid and date are
            // ignored.
            if (query.moveToFirst()) {
                String key = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                // Booleans are stored as integers, and any nonzero value reads as true, so 1 gives
                // true and 0 gives false.
                boolean isMyNewspaper = query.getInt(columnIndexOrThrow2) != 0;
                int maxBackIssues = query.getInt(columnIndexOrThrow3);
                int pagesCount = query.getInt(columnIndexOrThrow4);
                String thumbnailUrl = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                // The three category columns become an IssueInfoCategoryLocalDto, built even when
                // all three are NULL, so a found record always has a category object.
                String categoryId = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String categoryName = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String categoryType = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                IssueInfoCategoryLocalDto issueInfoCategoryLocalDto = new IssueInfoCategoryLocalDto(categoryId, categoryName, categoryType);
                // The id, version and profileId columns are read as primitives with no NULL check.
                long id = query.getLong(columnIndexOrThrow9);
                int version = query.getInt(columnIndexOrThrow10);
                String issueCid = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                String issueKey = query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12);
                String dateDisplayName = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                Long issueDate;
                // The date is kept as a boxed Long so a NULL column stays null, instead of relying
                // on what getLong returns for NULL and mixing it up with a stored value.
                if (query.isNull(columnIndexOrThrow14)) {
                    issueDate = null;
                } else {
                    issueDate = Long.valueOf(query.getLong(columnIndexOrThrow14));
                }
                long profileId = query.getLong(columnIndexOrThrow15);
                // issueCid, issueKey and dateDisplayName are all strings, so swapping them here
                // would compile yet put values in the wrong fields.
                IssueLocalDto issueLocalDto = new IssueLocalDto(id, version, issueCid, issueKey, dateDisplayName, issueDate, profileId);
                String culture = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                boolean enableSmart = query.getInt(columnIndexOrThrow17) != 0;
                String imageBackgroundColor = query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18);
                String isoLanguage = query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19);
                String name = query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20);
                String colorImage = query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21);
                String whiteImage = query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22);
                // The masthead's colour and white image columns nest inside the newspaper part,
                // not the outer record.
                MastheadLocalDto mastheadLocalDto = new MastheadLocalDto(colorImage, whiteImage);
                IssueNewspaperLocalDto issueNewspaperLocalDto = new IssueNewspaperLocalDto(culture, enableSmart, imageBackgroundColor, isoLanguage, name, mastheadLocalDto);
                String basicPrice = query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23);
                boolean isFreeContent = query.getInt(columnIndexOrThrow24) != 0;
                boolean requiredAuthenticatedUser = query.getInt(columnIndexOrThrow25) != 0;
                String singleIssuePrice = query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26);
                // Prices are read as text, while the two subscription flags follow the same
                // nonzero-is-true rule.
                IssueSubscriptionLocalDto issueSubscriptionLocalDto = new IssueSubscriptionLocalDto(basicPrice, isFreeContent, requiredAuthenticatedUser, singleIssuePrice);
                String country = query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27);
                String newspaperSlug = query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28);
                IssueSlugsLocalDto issueSlugsLocalDto = new IssueSlugsLocalDto(country, newspaperSlug);
                // The argument order mixes the nested parts with the top-level key, flag, counts
                // and thumbnail, and it mirrors how bind reads the same fields on insert.
                issueInfoLocalDto = new IssueInfoLocalDto(key, issueInfoCategoryLocalDto, isMyNewspaper, issueLocalDto, maxBackIssues, pagesCount, issueNewspaperLocalDto, issueSubscriptionLocalDto, issueSlugsLocalDto, thumbnailUrl);
            }
        } finally {
            // The cursor is closed and the query is then returned to Room's pool, even when a
            // column lookup or a mapping step throws.
            query.close();
            acquire.release();
        }
        return issueInfoLocalDto;
    }

    @Override
    public Object insert(IssueInfoLocalDto[] items, Continuation<? super Unit> continuation) {
        // The cast leaves the array unchanged; InsertIssuesCallable does the transactional write
        // and is passed to CommonUtils.performInTransaction together with the caller's
        // continuation.
        return CommonUtils.performInTransaction(this.database, new InsertIssuesCallable(this, (IssueInfoLocalDto[]) items), (Continuation) continuation);
    }

    /**
     * Turns one IssueInfoLocalDto into a row of the issues table; Room calls bind once for each
     * item and then executes the insert statement.
     */
    public static final class IssueInsertAdapter extends EntityInsertionAdapter<IssueInfoLocalDto> {
        public IssueInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key and
            // inserts the new one, so inserting an existing issue again overwrites it. The 28
            // placeholders map by position to the column list, which bind must follow exactly.
            return "INSERT OR REPLACE INTO `issues` (`key`,`isMyNewspaper`,`maxBackIssues`,`pagesCount`,`thumbnailUrl`,`categorycategoryId`,`categoryname`,`categorytype`,`issueid`,`issueversion`,`issuecid`,`issuekey`,`issuedateDisplayName`,`issuedate`,`issueprofileId`,`newspaperculture`,`newspaperenableSmart`,`newspaperimageBackgroundColor`,`newspaperisoLanguage`,`newspapername`,`newspapercolorImage`,`newspaperwhiteImage`,`subscriptionsInfobasicPrice`,`subscriptionsInfoisFreeContent`,`subscriptionsInforequiredAuthenticatedUser`,`subscriptionsInfosingleIssuePrice`,`slugscountry`,`slugsnewspaper`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement supportSQLiteStatement, IssueInfoLocalDto issueInfoLocalDto) {
            // A single str variable is reused for each nullable text field, and each one binds
            // NULL when its getter returns null.
            String str = issueInfoLocalDto.getKey();
            if (str == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, str);
            }
            // Booleans are written as 1 or 0, matching findIssue, which reads nonzero as true.
            supportSQLiteStatement.bindLong(2, issueInfoLocalDto.isMyNewspaper() ? 1 : 0);
            supportSQLiteStatement.bindLong(3, issueInfoLocalDto.getMaxBackIssues());
            supportSQLiteStatement.bindLong(4, issueInfoLocalDto.getPagesCount());
            str = issueInfoLocalDto.getThumbnailUrl();
            if (str == null) {
                supportSQLiteStatement.bindNull(5);
            } else {
                supportSQLiteStatement.bindString(5, str);
            }
            // Nested parts are read without null checks, so each record must carry category,
            // issue, newspaper with masthead, subscription and slugs objects, or the bind throws
            // before the row is written.
            str = issueInfoLocalDto.getCategory().getCategoryId();
            if (str == null) {
                supportSQLiteStatement.bindNull(6);
            } else {
                supportSQLiteStatement.bindString(6, str);
            }
            str = issueInfoLocalDto.getCategory().getName();
            if (str == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, str);
            }
            str = issueInfoLocalDto.getCategory().getType();
            if (str == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, str);
            }
            // Indices 9 to 15 come from the nested issue part, in the same order findIssue reads
            // them back.
            supportSQLiteStatement.bindLong(9, issueInfoLocalDto.getIssue().getId());
            supportSQLiteStatement.bindLong(10, issueInfoLocalDto.getIssue().getVersion());
            str = issueInfoLocalDto.getIssue().getCid();
            if (str == null) {
                supportSQLiteStatement.bindNull(11);
            } else {
                supportSQLiteStatement.bindString(11, str);
            }
            str = issueInfoLocalDto.getIssue().getKey();
            if (str == null) {
                supportSQLiteStatement.bindNull(12);
            } else {
                supportSQLiteStatement.bindString(12, str);
            }
            str = issueInfoLocalDto.getIssue().getDateDisplayName();
            if (str == null) {
                supportSQLiteStatement.bindNull(13);
            } else {
                supportSQLiteStatement.bindString(13, str);
            }
            // The date is nullable and binds NULL rather than a number, keeping the NULL that
            // findIssue turns back into a null Long.
            Long l = issueInfoLocalDto.getIssue().getDate();
            if (l == null) {
                supportSQLiteStatement.bindNull(14);
            } else {
                supportSQLiteStatement.bindLong(14, l.longValue());
            }
            supportSQLiteStatement.bindLong(15, issueInfoLocalDto.getIssue().getProfileId());
            // Indices 16 to 22 come from the newspaper part, and the last two of these are the
            // masthead's image fields.
            str = issueInfoLocalDto.getNewspaper().getCulture();
            if (str == null) {
                supportSQLiteStatement.bindNull(16);
            } else {
                supportSQLiteStatement.bindString(16, str);
            }
            supportSQLiteStatement.bindLong(17, issueInfoLocalDto.getNewspaper().getEnableSmart() ? 1 : 0);
            str = issueInfoLocalDto.getNewspaper().getImageBackgroundColor();
            if (str == null) {
                supportSQLiteStatement.bindNull(18);
            } else {
                supportSQLiteStatement.bindString(18, str);
            }
            str = issueInfoLocalDto.getNewspaper().getIsoLanguage();
            if (str == null) {
                supportSQLiteStatement.bindNull(19);
            } else {
                supportSQLiteStatement.bindString(19, str);
            }
            str = issueInfoLocalDto.getNewspaper().getName();
            if (str == null) {
                supportSQLiteStatement.bindNull(20);
            } else {
                supportSQLiteStatement.bindString(20, str);
            }
            str = issueInfoLocalDto.getNewspaper().getMasthead().colorImage;
            if (str == null) {
                supportSQLiteStatement.bindNull(21);
            } else {
                supportSQLiteStatement.bindString(21, str);
            }
            str = issueInfoLocalDto.getNewspaper().getMasthead().whiteImage;
            if (str == null) {
                supportSQLiteStatement.bindNull(22);
            } else {
                supportSQLiteStatement.bindString(22, str);
            }
            // Indices 23 to 26 hold the subscription prices as text and its two flags as 1 or 0.
            str = issueInfoLocalDto.getSubscriptionsInfo().getBasicPrice();
            if (str == null) {
                supportSQLiteStatement.bindNull(23);
            } else {
                supportSQLiteStatement.bindString(23, str);
            }
            supportSQLiteStatement.bindLong(24, issueInfoLocalDto.getSubscriptionsInfo().isFreeContent() ? 1 : 0);
            supportSQLiteStatement.bindLong(25, issueInfoLocalDto.getSubscriptionsInfo().getRequiredAuthenticatedUser() ? 1 : 0);
            str = issueInfoLocalDto.getSubscriptionsInfo().getSingleIssuePrice();
            if (str == null) {
                supportSQLiteStatement.bindNull(26);
            } else {
                supportSQLiteStatement.bindString(26, str);
            }
            // The final two indices hold the slugs' country and newspaper values.
            str = issueInfoLocalDto.getSlugs().getCountry();
            if (str == null) {
                supportSQLiteStatement.bindNull(27);
            } else {
                supportSQLiteStatement.bindString(27, str);
            }
            str = issueInfoLocalDto.getSlugs().getNewspaper();
            if (str == null) {
                supportSQLiteStatement.bindNull(28);
                // The early return only skips the string bind once NULL is bound; on either path
                // index 28 is set.
                return;
            }
            supportSQLiteStatement.bindString(28, str);
        }
    }

    public static final class IssueDeleteStatement extends SharedSQLiteStatement {
        public IssueDeleteStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM issues";
        }
    }
}
